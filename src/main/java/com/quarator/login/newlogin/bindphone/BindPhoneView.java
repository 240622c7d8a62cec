package com.quarator.login.newlogin.bindphone;

/**
 * The bind-phone screen (activity and fragment) as BindPhonePresenterIml sees it.
 */
public interface BindPhoneView {
    /** The phone is bound to the union account and the user is logged in. */
    void bindSuccess();
}
