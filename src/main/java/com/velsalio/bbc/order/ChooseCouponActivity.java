package com.velsalio.bbc.order;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class ChooseCouponActivity extends Activity {
}
