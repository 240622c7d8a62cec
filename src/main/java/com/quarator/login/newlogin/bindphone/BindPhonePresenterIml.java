package com.quarator.login.newlogin.bindphone;

import com.quarator.Constants;
import com.quarator.base.MyApplication;
import com.quarator.login.Bean.LoginBean;
import com.quarator.login.R;
import com.quarator.login.newlogin.register.RegisterPresenterIml;
import com.quarator.okhttputils.OkHttpManager;
import com.quarator.utils.StringUtils;
import com.quarator.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a phone to the third-party account that a union login found without one; the answer logs
 * in as SMS login does (token and phone kept), and later union logins of the account log straight
 * in. Refusals are toasted.
 */
public class BindPhonePresenterIml {
    /** Captcha type sent with the SMS-code request of this flow. */
    public static final int CAPTCHAS_TYPE = 4;

    private final BindPhoneView view;

    public BindPhonePresenterIml(BindPhoneView view) {
        this.view = view;
    }

    public void bindPhone(String unionLoginId, String mobile, String captchas) {
        if (StringUtils.isEmpty(captchas)) {
            ToastUtils.showToast(R.string.account_input_code);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("unionLoginId", unionLoginId);
        params.put("mobile", mobile);
        params.put("captchas", captchas);
        OkHttpManager.postAsyn(Constants.UNION_BIND_PHONE, new RegisterPresenterIml.ToastingCallback<LoginBean>() {
            @Override
            public void onResponse(LoginBean response) {
                MyApplication.putValueByKey("token", response.data.ut);
                MyApplication.putValueByKey("loginPhone", response.data.mobile);
                view.bindSuccess();
            }
        }, params);
    }
}
