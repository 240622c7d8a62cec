package com.velsalio.bbc.home.integral;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class IntegralHomeActivity extends Activity {
}
