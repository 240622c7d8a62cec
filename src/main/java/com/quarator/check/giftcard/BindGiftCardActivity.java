package com.quarator.check.giftcard;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class BindGiftCardActivity extends Activity {
}
