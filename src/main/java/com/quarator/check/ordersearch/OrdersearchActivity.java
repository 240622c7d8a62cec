package com.quarator.check.ordersearch;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class OrdersearchActivity extends Activity {
}
