package com.quarator.login.newlogin.forgetpwd;

/**
 * The forgot-password screens as ForgetPwdPresenterIml sees them, both steps (activities and
 * fragments).
 */
public interface ForgetPwdView {
    /** Step 1 done: the server accepted the code of this registered phone; the new password comes next. */
    void checkCodeSuccess(String mobile, String captchas);

    /** Step 2 done: the account's password is the new one. */
    void resetPasswordSuccess();
}
