package com.quarator.settings.aboutme;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class AboutMeActivity extends Activity {
}
