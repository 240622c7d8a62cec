package com.quarator.settings;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class SettingsActivity extends Activity {
}
