package com.quarator.debug;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class ChangeEnvironmentActivity extends Activity {
}
