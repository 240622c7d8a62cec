package com.quarator.check.coupon;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class ChooseCouponCodeActivity extends Activity {
}
