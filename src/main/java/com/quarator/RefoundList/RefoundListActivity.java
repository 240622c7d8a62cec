package com.quarator.RefoundList;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class RefoundListActivity extends Activity {
}
