package com.quarator.productdetail.store.storecategory;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class StoreCategoryActivity extends Activity {
}
