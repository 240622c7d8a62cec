package com.quarator.check.myorder;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class ChoosePayWayActivity extends Activity {
}
