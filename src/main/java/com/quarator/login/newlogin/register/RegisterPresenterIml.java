package com.quarator.login.newlogin.register;

import com.quarator.Constants;
import com.quarator.base.BaseRequestBean;
import com.quarator.base.MyApplication;
import com.quarator.login.Bean.LoginBean;
import com.quarator.login.R;
import com.quarator.okhttputils.OkHttpManager;
import com.quarator.utils.StringUtils;
import com.quarator.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Registration in two steps: the SMS code of a phone not yet registered, then a password, which
 * makes the account and logs in as SMS login does (token and phone kept). Refusals are toasted.
 */
public class RegisterPresenterIml {
    /** Captcha type sent with the SMS-code request of this flow. */
    public static final int CAPTCHAS_TYPE = 2;

    private final RegisterView view;

    public RegisterPresenterIml(RegisterView view) {
        this.view = view;
    }

    public void checkCode(final String mobile, final String captchas) {
        if (StringUtils.isEmpty(captchas)) {
            ToastUtils.showToast(R.string.account_input_code);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("captchas", captchas);
        OkHttpManager.postAsyn(Constants.REGISTER_CHECK_CAPTCHAS, new ToastingCallback<BaseRequestBean>() {
            @Override
            public void onResponse(BaseRequestBean response) {
                view.checkCodeSuccess(mobile, captchas);
            }
        }, params);
    }

    public void register(String mobile, String captchas, String password, String passwordAgain) {
        if (!checkPassword(password, passwordAgain)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("captchas", captchas);
        params.put("password", password);
        OkHttpManager.postAsyn(Constants.REGISTER, new ToastingCallback<LoginBean>() {
            @Override
            public void onResponse(LoginBean response) {
                MyApplication.putValueByKey("token", response.data.ut);
                MyApplication.putValueByKey("loginPhone", response.data.mobile);
                view.registerSuccess();
            }
        }, params);
    }

    /** A password and its repeat, both filled in and equal; toasts the first thing wrong. */
    public static boolean checkPassword(String password, String passwordAgain) {
        if (StringUtils.isEmpty(password)) {
            ToastUtils.showToast(R.string.account_input_password);
            return false;
        }
        if (StringUtils.isEmpty(passwordAgain)) {
            ToastUtils.showToast(R.string.account_input_password_again);
            return false;
        }
        if (!password.equals(passwordAgain)) {
            ToastUtils.showToast(R.string.account_password_mismatch);
            return false;
        }
        return true;
    }

    /** The account flows' callback: the server's refusal or a network failure is toasted. */
    public abstract static class ToastingCallback<T> extends OkHttpManager.ResultCallback<T> {
        @Override
        public void onError(Request request, Exception e) {
            ToastUtils.showToast(R.string.account_request_failed);
        }

        @Override
        public void onFailed(String code, String message) {
            ToastUtils.showShort(message);
        }
    }
}
