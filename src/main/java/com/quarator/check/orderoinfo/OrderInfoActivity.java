package com.quarator.check.orderoinfo;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class OrderInfoActivity extends Activity {
}
