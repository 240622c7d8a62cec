package com.velsalio.bbc.personalCenter;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class PersonalInfoActivity extends Activity {
}
