package com.quarator.login.newlogin.register;

/**
 * The register screens as RegisterPresenterIml sees them, both steps (activities and fragments).
 */
public interface RegisterView {
    /** Step 1 done: the server accepted the code for this new phone; the password comes next. */
    void checkCodeSuccess(String mobile, String captchas);

    /** Step 2 done: the account exists and the user is logged in. */
    void registerSuccess();
}
