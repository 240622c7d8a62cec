package com.velsalio.bbc.login;

import com.velsalio.bbc.newlogin.NewSmsLoginActivity;

/**
 * The screen of route "sms_login": the app's SMS quick login.
 */
public class ReLoginActivity extends NewSmsLoginActivity {
}
