package com.velsalio.bbc.kotlin.category;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class CategoryActivityKT extends Activity {
}
