package com.quarator.check.bill;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class BillActivity extends Activity {
}
