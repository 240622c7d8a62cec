package com.quarator.addressmanage.receiver;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class ReceiveAddressActivity extends Activity {
}
