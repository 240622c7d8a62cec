package com.quarator.productdetail.store;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class StoreDetailActivity extends Activity {
}
