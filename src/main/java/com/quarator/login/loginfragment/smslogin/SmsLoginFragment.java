/*
 * Runs the phone step of SMS login and the WeChat login, and holds the presenter wiring that the
 * code step, SmsLoginSecondFragment, inherits. initCodeRows builds a PhoneCodeHelper whose code
 * requests go to SmsLoginPresenterIml. The presenter answers through the SmsLoginView methods
 * here, which hand each code answer back to the helper. When the helper reports the code sent, the
 * phone and the picked region are passed to the host for the next step. WeChat authorization ends
 * in onComplete, which asks the presenter for a union login; the answers come back through
 * loginSuccess and toBindThirdPlatform.
 */
package com.quarator.login.loginfragment.smslogin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.MobSDK;
import com.quarator.Constants;
import com.quarator.base.BaseFragment;
import com.quarator.base.MyApplication;
import com.quarator.login.Bean.LoginDocument;
import com.quarator.login.R;
import com.quarator.login.loginfragment.LoginFragmentHost;
import com.quarator.login.newlogin.PhoneCodeHelper;
import com.quarator.login.newlogin.smslogin.SmsLoginPresenter;
import com.quarator.login.newlogin.smslogin.SmsLoginPresenterIml;
import com.quarator.login.newlogin.smslogin.SmsLoginView;
import com.quarator.utils.ToastUtils;

import java.util.HashMap;

/**
 * 快捷登录, step 1 in the login screen: the phone; once its SMS code is sent the code step follows.
 * Also leads to register, forgot password and WeChat login (an account without a phone goes on to
 * bind one). Talks to SmsLoginPresenterIml as SmsLoginActivity does; the code is typed on the next
 * step, so its row is hidden here.
 */
public abstract class SmsLoginFragment extends BaseFragment implements SmsLoginView, View.OnClickListener, PlatformActionListener {
    /**
     * These are protected so that the code-step subclass calls the same presenter and helper.
     */
    protected SmsLoginPresenter smsLoginPresenter;
    protected PhoneCodeHelper phoneCodeHelper;
    protected EditText et_input_validate_code;
    /**
     * Starts empty; the presenter reads and writes it through getCheckImageCode and
     * setCheckImageCode.
     */
    private String checkImageCode = "";

    @Override
    public void initPresenter() {
        smsLoginPresenter = new SmsLoginPresenterIml(this);
    }

    @Override
    public void initView(View view) {
        // ShareSDK is initialised here, before any WeChat tap can reach ShareSDK.getPlatform.
        MobSDK.init(getActivity());
        // This must run before the next line, because it creates phoneCodeHelper and the code
        // field.
        initCodeRows(view);
        // Prefills the last stored phone, for example the one BindPhonePresenterIml saves under
        // loginPhone. The empty default leaves the field blank.
        phoneCodeHelper.setTelephone(MyApplication.getString("loginPhone", ""));
        phoneCodeHelper.setOnCodeSentListener(new PhoneCodeHelper.OnCodeSentListener() {
            @Override
            public void onCodeSent(String telephone) {
                // The helper calls this after starting its countdown. The region is null when none
                // was picked, and step 2 then checks the phone with the default rule.
                Bundle args = new Bundle();
                args.putString("telephone", telephone);
                args.putSerializable("gjdq", phoneCodeHelper.getCurGJDQbean());
                host().toSmsLoginSecond(args);
            }
        });
        ((View) et_input_validate_code.getParent()).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_name)).setText(R.string.lr_login);
        TextView tv_right_text = (TextView) view.findViewById(R.id.tv_right_text);
        tv_right_text.setText(R.string.lr_register);
        tv_right_text.setTextColor(getResources().getColor(R.color.theme_color));
        tv_right_text.setOnClickListener(this);
        TextView tv_login = (TextView) view.findViewById(R.id.tv_login);
        tv_login.setText(R.string.account_next);
        tv_login.setTextColor(getResources().getColor(R.color.white));
        tv_login.setOnClickListener(this);
        // Here the link under the button leads to forgot password.
        TextView tv_psd_login = (TextView) view.findViewById(R.id.tv_psd_login);
        tv_psd_login.setText(R.string.account_forget_password);
        tv_psd_login.setOnClickListener(this);
        view.findViewById(R.id.ll_wechat).setOnClickListener(this);
        view.findViewById(R.id.rl_big_back).setOnClickListener(this);
    }

    /** The phone and code rows; code requests go through the presenter, whose answers come back here. */
    protected void initCodeRows(View view) {
        et_input_validate_code = (EditText) view.findViewById(R.id.et_input_validate_code);
        // Passing a requester stops the helper from using its own VerificationCodeRequest.
        // Requests therefore go to the presenter, and its answers arrive through
        // needCheckImgVerificationCode and the three methods after it.
        phoneCodeHelper = new PhoneCodeHelper(getActivity(), view, getCurrentType(), new PhoneCodeHelper.CodeRequester() {
            @Override
            public void getValidateCode(LoginDocument doc) {
                smsLoginPresenter.getValidateCode(doc);
            }

            @Override
            public void checkImgVerificationAvailable(LoginDocument doc) {
                smsLoginPresenter.checkImgVerificationAvailable(doc);
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    protected LoginFragmentHost host() {
        // Throws ClassCastException if the activity does not implement LoginFragmentHost.
        return (LoginFragmentHost) getActivity();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_big_back) {
            getActivity().onBackPressed();
        }
        if (v.getId() == R.id.tv_login) {
            // On this step the button means "next": it only requests a code, and moving on happens
            // in the code-sent listener.
            phoneCodeHelper.requestCode();
        }
        if (v.getId() == R.id.tv_right_text) {
            host().toRegister();
        }
        if (v.getId() == R.id.tv_psd_login) {
            host().toForgetPsd();
        }
        if (v.getId() == R.id.ll_wechat) {
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.SSOSetting(false);
            wechat.setPlatformActionListener(this);
            // Any stored WeChat authorization is removed first, so each tap authorizes again and
            // onComplete receives a fresh token.
            if (wechat.isAuthValid()) {
                wechat.removeAccount(true);
            }
            if (wechat.isClientValid()) {
                wechat.showUser(null);
            } else {
                ToastUtils.showShort(getString(R.string.lr_not_to_install_wechat));
            }
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> res) {
        // Only a WeChat result leads to a union login. The userId, the "unionid" entry of the
        // result map and the token are passed to the presenter.
        if ("Wechat".equals(platform.getDb().getPlatformNname())) {
            smsLoginPresenter.unionLogin(Constants.wxAppID, platform.getDb().getUserId(), (String) res.get("unionid"),
                    platform.getDb().getToken(), 2);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtils.showShort(getString(R.string.lr_cancel_login));
    }

    @Override
    public void setAlias(String alias) {
    }

    @Override
    public void toBindThirdPlatform(String unionLoginId) {
        // The unionLoginId key is the name BindPhoneActivity reads as an extra.
        Bundle args = new Bundle();
        args.putString("unionLoginId", unionLoginId);
        host().toBindPhone(args);
    }

    @Override
    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public int getCurrentType() {
        return Constants.LOGIN_TYPE;
    }

    @Override
    public String getVerificationCode() {
        // On this step the code row is hidden, so this is normally empty; on
        // SmsLoginSecondFragment it returns the typed code.
        return et_input_validate_code.getText().toString().trim();
    }

    @Override
    public String getTelephone() {
        return phoneCodeHelper.getTelephone();
    }

    @Override
    public LoginDocument getLoginDocument() {
        // Built fresh from the current fields on each call, so it always reflects the latest phone
        // and code.
        return new LoginDocument().setTelephone(getTelephone()).setCaptchasType(getCurrentType())
                .setVerificationCode(getVerificationCode());
    }

    @Override
    public void onTelephoneUnregistered(LoginDocument document) {
        ToastUtils.showShort(document.getMessage());
    }

    @Override
    public void needCheckImgVerificationCode(LoginDocument doc) {
        // Forwarded unchanged so the helper can show or refresh the image-code dialog.
        phoneCodeHelper.needCheckImgVerificationCode(doc);
    }

    @Override
    public void notNeedCheckImgVerificationCode(LoginDocument doc) {
        phoneCodeHelper.notNeedCheckImgVerificationCode(doc);
    }

    @Override
    public void sendVerificationCodeSuccessful(LoginDocument document) {
        // The helper shows a toast, starts the countdown and then fires the code-sent listener set
        // in initView.
        phoneCodeHelper.sendVerificationCodeSuccessful(document);
    }

    @Override
    public void sendVerificationCodeFailed(LoginDocument document) {
        phoneCodeHelper.sendVerificationCodeFailed(document);
    }

    @Override
    public String getCheckImageCode() {
        return checkImageCode;
    }

    @Override
    public void setCheckImageCode(String checkImageCode) {
        this.checkImageCode = checkImageCode;
    }

    @Override
    public void loginSuccess() {
        host().onLoginSuccess();
    }

    @Override
    public Context getClassContext() {
        // Returns null once the fragment is detached from its activity.
        return getActivity();
    }

    @Override
    public void destroy() {
    }

    @Override
    public void resume() {
    }
}
