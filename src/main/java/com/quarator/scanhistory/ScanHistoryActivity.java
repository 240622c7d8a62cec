package com.quarator.scanhistory;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class ScanHistoryActivity extends Activity {
}
