package com.velsalio.bbc.search;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class ReSearchResultActivity extends Activity {
}
