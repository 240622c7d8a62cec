package com.velsalio.bbc.pay;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class CashierStandActivity extends Activity {
}
