package com.quarator.uplevel;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class UpLevelActivity extends Activity {
}
