/*
 * Carries the SMS-login screen's requests to the server. Code sending and image codes are
 * delegated to a VerificationCodeRequest bound to the same view. The phone check reports only
 * unregistered numbers. quickLogin and unionLogin share LoginCallback, which either hands a
 * tokenless answer to phone binding or stores the session and finishes the login. The token stored
 * there is read back by synHistory, so the order of the steps in onResponse matters.
 */
package com.quarator.login.newlogin.smslogin;

import com.quarator.Constants;
import com.quarator.base.BaseRequestBean;
import com.quarator.base.MyApplication;
import com.quarator.config.SysEnv;
import com.quarator.login.Bean.CheckBean;
import com.quarator.login.Bean.LoginBean;
import com.quarator.login.Bean.LoginDocument;
import com.quarator.login.R;
import com.quarator.login.utils.VerificationCodeRequest;
import com.quarator.okhttputils.OkHttpManager;
import com.quarator.utils.StringUtils;
import com.quarator.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * SMS quick login and third-party (union) login. A successful login keeps the token and the
 * phone, sets the push alias, merges the guest's history into the account and tells the view.
 */
public class SmsLoginPresenterIml implements SmsLoginPresenter {
    /** History type synced after a login: what was browsed before logging in. */
    static final String HISTORY_BROWSE = "1";

    private final SmsLoginView view;
    /**
     * Built from the same view, which works because SmsLoginView extends VerificationCodeView;
     * code results reach this screen directly.
     */
    private final VerificationCodeRequest codeRequest;

    public SmsLoginPresenterIml(SmsLoginView view) {
        this.view = view;
        this.codeRequest = new VerificationCodeRequest(view);
    }

    @Override
    public void getValidateCode(LoginDocument mLoginDoc) {
        codeRequest.getValidateCode(mLoginDoc);
    }

    @Override
    public void checkImgVerificationAvailable(LoginDocument doc) {
        codeRequest.checkImgVerificationAvailable(doc);
    }

    @Override
    public void checkPhoneIsRegistered(final LoginDocument doc) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", doc.getTelephone());
        OkHttpManager.getAsyn(Constants.CHECK_MOBILE_REGISTERED, params, new OkHttpManager.ResultCallback<CheckBean>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(R.string.lr_request_failed);
            }

            @Override
            public void onResponse(CheckBean response) {
                // Only an unregistered phone is reported. For a registered one nothing is called,
                // and the server's message rides along in the document.
                if (!response.data) {
                    view.onTelephoneUnregistered(doc.setMessage(response.message));
                }
            }

            @Override
            public void onFailed(String code, String message) {
                ToastUtils.showShort(message);
            }
        });
    }

    @Override
    public void synHistory(String type) {
        Map<String, String> params = new HashMap<>();
        // Reads the token that LoginCallback saved just before this call; the empty default is
        // sent if none is stored.
        params.put("ut", MyApplication.getValueByKey("token", ""));
        params.put("sessionId", SysEnv.getSessionId());
        params.put("type", type);
        OkHttpManager.postAsyn(Constants.SYN_HISTORY, new OkHttpManager.ResultCallback<BaseRequestBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // The history stays with the guest session; nothing on screen depends on it.
            }

            @Override
            public void onResponse(BaseRequestBean response) {
            }
        }, params);
    }

    @Override
    public void quickLogin(String mobile, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // The SMS code goes under the "captchas" key, as it does in the register and
        // forgot-password requests.
        params.put("captchas", code);
        OkHttpManager.postAsyn(Constants.QUICK_LOGIN, new LoginCallback(), params);
    }

    @Override
    public void unionLogin(String appId, String userId, String unionId, String token, int faceId) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        // The third-party user id is sent as "openId", and faceId is sent as its decimal string.
        params.put("openId", userId);
        params.put("unionId", unionId);
        params.put("accessToken", token);
        params.put("faceId", String.valueOf(faceId));
        OkHttpManager.postAsyn(Constants.UNION_LOGIN, new LoginCallback(), params);
    }

    /** Answer of both logins; a union account without a phone goes to binding instead. */
    private class LoginCallback extends OkHttpManager.ResultCallback<LoginBean> {
        @Override
        public void onError(Request request, Exception e) {
            ToastUtils.showToast(R.string.lr_request_failed);
        }

        @Override
        public void onResponse(LoginBean response) {
            LoginBean.Data data = response.data;
            // With no token, nothing is stored and no alias, sync or loginSuccess follows.
            // LoginCallback serves quickLogin too, so this branch applies to that login as well.
            if (StringUtils.isEmpty(data.ut)) {
                view.toBindThirdPlatform(data.unionLoginId);
                return;
            }
            // The token must be saved before synHistory, which sends it as "ut"; deliver also adds
            // it as a header from now on.
            MyApplication.putValueByKey("token", data.ut);
            MyApplication.putValueByKey("loginPhone", data.mobile);
            view.setAlias(data.userId);
            // The sync is not awaited: loginSuccess is called at once, and the sync's answer is
            // ignored.
            synHistory(HISTORY_BROWSE);
            view.loginSuccess();
        }

        @Override
        public void onFailed(String code, String message) {
            ToastUtils.showShort(message);
        }
    }
}
