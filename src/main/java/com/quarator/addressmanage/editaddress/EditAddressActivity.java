package com.quarator.addressmanage.editaddress;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class EditAddressActivity extends Activity {
}
