/*
 * Drives both forgot-password steps for a ForgetPwdView. checkCode posts the phone and the typed
 * SMS code, and on success calls checkCodeSuccess with the same two values so the screen can carry
 * them to the next step. resetPassword posts them again with the new password and then calls
 * resetPasswordSuccess. Each step checks its input locally first and sends nothing when that check
 * fails. Server refusals and network errors go through RegisterPresenterIml.ToastingCallback, so
 * the view is called back only on success.
 */
package com.quarator.login.newlogin.forgetpwd;

import com.quarator.Constants;
import com.quarator.base.BaseRequestBean;
import com.quarator.login.R;
import com.quarator.login.newlogin.register.RegisterPresenterIml;
import com.quarator.okhttputils.OkHttpManager;
import com.quarator.utils.StringUtils;
import com.quarator.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Forgot password in two steps: the SMS code of a registered phone, then the new password and its
 * repeat, which replace the account's password. Refusals are toasted.
 */
public class ForgetPwdPresenterIml {
    /** Captcha type sent with the SMS-code request of this flow. */
    public static final int CAPTCHAS_TYPE = 3;

    /**
     * The screen that receives the success callbacks; the same presenter class serves either step.
     */
    private final ForgetPwdView view;

    public ForgetPwdPresenterIml(ForgetPwdView view) {
        this.view = view;
    }

    public void checkCode(final String mobile, final String captchas) {
        // An empty code is stopped here with a toast, so no request is made until something was
        // typed.
        if (StringUtils.isEmpty(captchas)) {
            ToastUtils.showToast(R.string.account_input_code);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("captchas", captchas);
        OkHttpManager.postAsyn(Constants.RESET_PASSWORD_CHECK_CAPTCHAS, new RegisterPresenterIml.ToastingCallback<BaseRequestBean>() {
            @Override
            public void onResponse(BaseRequestBean response) {
                view.checkCodeSuccess(mobile, captchas);
            }
        }, params);
    }

    public void resetPassword(String mobile, String captchas, String password, String passwordAgain) {
        // checkPassword has already toasted the reason when it returns false, so this step just
        // stops.
        if (!RegisterPresenterIml.checkPassword(password, passwordAgain)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("captchas", captchas);
        params.put("password", password);
        OkHttpManager.postAsyn(Constants.RESET_PASSWORD, new RegisterPresenterIml.ToastingCallback<BaseRequestBean>() {
            @Override
            public void onResponse(BaseRequestBean response) {
                view.resetPasswordSuccess();
            }
        }, params);
    }
}
