package com.quarator.Contact;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class ContactsActivity extends Activity {
}
