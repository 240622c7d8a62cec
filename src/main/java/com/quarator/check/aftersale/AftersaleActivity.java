package com.quarator.check.aftersale;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class AftersaleActivity extends Activity {
}
