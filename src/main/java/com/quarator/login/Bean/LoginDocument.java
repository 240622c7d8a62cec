package com.quarator.login.Bean;

import android.text.TextUtils;

/**
 * What a login flow sends with a verification-code request, and what comes back: the phone, the
 * captcha type and codes typed by the user, the server's message, whether the server wants an
 * image code first, and that image.
 */
public class LoginDocument {
    private String telephone;
    private int captchasType;
    private String verificationCode;
    private String message;
    /** Null until the server has been asked whether an image code is needed. */
    private Boolean needImgVerificationCode;
    private String imgVerificationCode;
    private byte[] imgVerificationCodeBytes;

    public String getTelephone() {
        return telephone;
    }

    public LoginDocument setTelephone(String telephone) {
        this.telephone = telephone;
        return this;
    }

    public boolean isTelephoneEmpty() {
        return TextUtils.isEmpty(telephone);
    }

    public int getCaptchasType() {
        return captchasType;
    }

    public LoginDocument setCaptchasType(int captchasType) {
        this.captchasType = captchasType;
        return this;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public LoginDocument setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public LoginDocument setMessage(String message) {
        this.message = message;
        return this;
    }

    /** True once the server has answered whether this request needs an image code. */
    public boolean isImgVerificationChecked() {
        return needImgVerificationCode != null;
    }

    public boolean isNeedImgVerificationCode() {
        return Boolean.TRUE.equals(needImgVerificationCode);
    }

    public LoginDocument setNeedImgVerificationCode(boolean needImgVerificationCode) {
        this.needImgVerificationCode = needImgVerificationCode;
        return this;
    }

    public String getImgVerificationCode() {
        return imgVerificationCode;
    }

    public LoginDocument setImgVerificationCode(String imgVerificationCode) {
        this.imgVerificationCode = imgVerificationCode;
        return this;
    }

    /** The image code picture (PNG bytes), or null while none has been fetched. */
    public byte[] getImgVerificationCodeBytes() {
        return imgVerificationCodeBytes;
    }

    public LoginDocument setImgVerificationCodeBytes(byte[] imgVerificationCodeBytes) {
        this.imgVerificationCodeBytes = imgVerificationCodeBytes;
        return this;
    }
}
