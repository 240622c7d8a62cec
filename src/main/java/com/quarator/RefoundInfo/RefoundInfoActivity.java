package com.quarator.RefoundInfo;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class RefoundInfoActivity extends Activity {
}
