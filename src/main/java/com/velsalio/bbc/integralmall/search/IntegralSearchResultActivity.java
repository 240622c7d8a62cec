package com.velsalio.bbc.integralmall.search;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class IntegralSearchResultActivity extends Activity {
}
