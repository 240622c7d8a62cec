package com.quarator.check.orderlist;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class ShowImageViewActivity extends Activity {
}
