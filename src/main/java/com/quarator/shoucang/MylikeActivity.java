package com.quarator.shoucang;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class MylikeActivity extends Activity {
}
