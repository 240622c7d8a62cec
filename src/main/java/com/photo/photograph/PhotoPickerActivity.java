package com.photo.photograph;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class PhotoPickerActivity extends Activity {
}
