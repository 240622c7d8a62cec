package com.velsalio.bbc.scan;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class SweepActivity extends Activity {
}
