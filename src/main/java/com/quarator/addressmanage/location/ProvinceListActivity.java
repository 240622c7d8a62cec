package com.quarator.addressmanage.location;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class ProvinceListActivity extends Activity {
}
