package com.quarator.login.utils;

import com.quarator.login.Bean.LoginDocument;

/**
 * The screen side of a verification-code request (VerificationCodeRequest), shared by every flow
 * that sends an SMS code: SMS login, register, forgot password, bind phone.
 */
public interface VerificationCodeView {
    /** The server wants an image code first; the document holds the picture. */
    void needCheckImgVerificationCode(LoginDocument doc);

    /** No image code needed; the screen asks for the SMS code again with the same document. */
    void notNeedCheckImgVerificationCode(LoginDocument doc);

    void sendVerificationCodeSuccessful(LoginDocument document);

    /** The code was not sent; getMessage() holds the server's reason, or null on a network error. */
    void sendVerificationCodeFailed(LoginDocument document);
}
