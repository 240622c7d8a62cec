package com.quarator.login.newlogin.smslogin;

import android.content.Context;

import com.quarator.login.Bean.LoginDocument;
import com.quarator.login.utils.VerificationCodeView;

/**
 * The SMS-login screen as SmsLoginPresenterIml sees it: the typed phone and code, and the results
 * of code requests and logins.
 */
public interface SmsLoginView extends VerificationCodeView {
    /** The push alias of the user who just logged in. */
    void setAlias(String alias);

    /** A third-party account without a bound phone: bind one under this union login id. */
    void toBindThirdPlatform(String unionLoginId);

    void finishActivity();

    int getCurrentType();

    String getVerificationCode();

    String getTelephone();

    LoginDocument getLoginDocument();

    void onTelephoneUnregistered(LoginDocument document);

    String getCheckImageCode();

    void setCheckImageCode(String checkImageCode);

    void loginSuccess();

    Context getClassContext();

    void destroy();

    void resume();
}
