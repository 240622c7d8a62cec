package com.quarator.login.loginfragment;

import android.os.Bundle;

/**
 * The screen hosting the login fragments: each fragment hands the next step to it, with the
 * arguments that step reads.
 */
public interface LoginFragmentHost {
    /** SMS login, step 2: the code sent to args "telephone", of the region "gjdq" (none: mainland). */
    void toSmsLoginSecond(Bundle args);

    void toRegister();

    /** Register, step 2: args "mobile" and "captchas". */
    void toRegisterSetPassword(Bundle args);

    void toForgetPsd();

    /** Forgot password, step 2: args "mobile" and "captchas". */
    void toForgetPsdSecond(Bundle args);

    /** Bind phone: args "unionLoginId". */
    void toBindPhone(Bundle args);

    /** The password was reset: back to the first login step. */
    void backToLogin();

    /** Logged in (SMS, union, register or bind): the login is over. */
    void onLoginSuccess();
}
