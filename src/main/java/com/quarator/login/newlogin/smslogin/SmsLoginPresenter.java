/*
 * Operations the SMS login screen asks for: requesting SMS and image codes, checking registration,
 * history sync, and login by code or third-party account.
 */
package com.quarator.login.newlogin.smslogin;

import com.quarator.login.Bean.LoginDocument;

public interface SmsLoginPresenter {
    void getValidateCode(LoginDocument mLoginDoc);

    void checkPhoneIsRegistered(LoginDocument doc);

    void checkImgVerificationAvailable(LoginDocument doc);

    void synHistory(String type);

    void quickLogin(String mobile, String code);

    void unionLogin(String appId, String userId, String unionId, String token, int faceId);
}
