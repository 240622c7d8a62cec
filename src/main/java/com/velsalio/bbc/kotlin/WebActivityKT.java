package com.velsalio.bbc.kotlin;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class WebActivityKT extends Activity {
}
