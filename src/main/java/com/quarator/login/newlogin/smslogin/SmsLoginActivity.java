/*
 * Runs a login screen where the user signs in with a phone number and an SMS code, or through
 * WeChat authorization. initView wires the views and the country/region picker, and doBusiness
 * adds text watchers that control the clear buttons and the login button. onClick checks the input
 * and hands each network action to the SmsLoginPresenter that initPresenter creates. That
 * presenter reports back through the SmsLoginView methods below: a successful code send starts a
 * 60-second lock on the request button, and a failure that needs an image code opens a dialog
 * whose answer triggers a new request. Third-party authorization results arrive in onComplete and
 * go on to unionLogin.
 */
package com.quarator.login.newlogin.smslogin;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.quarator.Constants;
import com.quarator.base.BaseActivity;
import com.quarator.base.MyApplication;
import com.quarator.login.Bean.LoginDocument;
import com.quarator.login.R;
import com.quarator.login.loginfragment.ImgVerificationCodeDialogFragment;
import com.quarator.login.utils.GjdqUtil;
import com.quarator.login.view.GJDQBean;
import com.quarator.login.view.GJDQPopwindow;
import com.quarator.utils.JumpUtils;
import com.quarator.utils.RUtils;
import com.quarator.utils.StringUtils;
import com.quarator.utils.ToastUtils;
import com.mob.MobSDK;

import java.util.HashMap;

/**
 * 快捷登录
 */
public class SmsLoginActivity extends BaseActivity implements SmsLoginView,View.OnClickListener,PlatformActionListener {

    RelativeLayout rl_cha;
    TextView tv_psd_login,tv_get_captcha,tv_login;
    public TextView tv_right_text,tv_name;
    EditText et_input_phone,et_input_validate_code;
    RelativeLayout rl_cha_validate_code,rl_get_validate_code;
    RelativeLayout rl_big_back;
    View head;
    protected LinearLayout ll_wechat;
    protected ImageView iv_wechat;
    private TextView phoneGjdq;
    /**
     * Non-null only while a countdown runs. doCountDownTimeWork uses this as a guard, so a second
     * start during a countdown is ignored, and onFinish sets it back to null.
     */
    private CountDownTimer mCountDownTimer;
    protected ImgVerificationCodeDialogFragment mImgVerificationCodeDialogFragment;
    private SmsLoginPresenter smsLoginPresenter;
    private boolean  isNewUser = true;

    public boolean isNewUser() {
        return isNewUser;
    }

    /**
     * The country/region picked from the popup, null until the user chooses one. While it is null,
     * phone numbers are checked with StringUtils.checkPhone instead of GjdqUtil.chechGjdqPhone.
     */
    private GJDQBean curGJDQbean=null;
    /**
     * Created lazily on the first tap of the region field and reused after that.
     */
    GJDQPopwindow gjdqPopwindow;


    public GJDQBean getCurGJDQbean() {
        return curGJDQbean;
    }

    public void setCurGJDQbean(GJDQBean curGJDQbean) {
        this.curGJDQbean = curGJDQbean;
    }

    @Override
    public void initPresenter() {
        // Every request made by this screen goes through this presenter, which receives this
        // activity as its view.
        smsLoginPresenter = new SmsLoginPresenterIml(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_sms_login1;
    }

    @Override
    public void initView(View view) {
        // The SDK is initialised here so that the ShareSDK platform lookup in onClick has it
        // ready.
        MobSDK.init(this);
        head = view.findViewById(R.id.head);
        head.setVisibility(View.VISIBLE);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(getResources().getString(R.string.lr_quick_login));
        tv_right_text = (TextView) view.findViewById(R.id.tv_right_text);
        tv_right_text.setTextColor(getResources().getColor(R.color.theme_color));
        rl_big_back = (RelativeLayout) view.findViewById(R.id.rl_big_back);
        tv_psd_login = (TextView) view.findViewById(R.id.tv_psd_login);
        et_input_phone = (EditText) view.findViewById(R.id.et_input_phone);
        // Pre-fills the field with the phone saved under "loginPhone", or with an empty string if
        // none is saved.
        et_input_phone.setText(MyApplication.getString("loginPhone", ""));
        rl_cha = (RelativeLayout) view.findViewById(R.id.rl_cha);
        et_input_validate_code = (EditText) view.findViewById(R.id.et_input_validate_code);
        rl_cha_validate_code = (RelativeLayout) view.findViewById(R.id.rl_cha_validate_code);
        rl_get_validate_code = (RelativeLayout) view.findViewById(R.id.rl_get_validate_code);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        tv_get_captcha = (TextView) view.findViewById(R.id.tv_get_captcha);
        iv_wechat = (ImageView) view.findViewById(R.id.iv_wechat);
        ll_wechat = (LinearLayout) view.findViewById(R.id.ll_wechat);
        ll_wechat.setOnClickListener(this);

        // Replaces the title set a few lines above, and turns the right-hand header text into the
        // register link that onClick handles.
        tv_name.setText(R.string.lr_login);
        tv_right_text.setText(R.string.lr_register);
        rl_big_back.setOnClickListener(this);
        tv_psd_login.setOnClickListener(this);
        tv_get_captcha.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        // The login button stays disabled until both fields hold text, and the watchers in
        // doBusiness switch it on and off.
        tv_login.setEnabled(false);
        tv_right_text.setOnClickListener(this);
        rl_cha.setOnClickListener(this);
        rl_cha_validate_code.setOnClickListener(this);
        tv_get_captcha.setTextColor(RUtils.getColorById(getContext(), "theme_color"));
        tv_login.setTextColor(RUtils.getColorById(getContext(), "white"));

        //国籍地区

        phoneGjdq = (TextView) view.findViewById(R.id.et_input_phone_gjdq);
        // Each tap toggles the popup: it shows below the field when hidden and is dismissed when
        // already showing. The item callback is set again on every tap. Choosing an item stores
        // the bean, shows its name and closes the popup.
        phoneGjdq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gjdqPopwindow ==null){
                    gjdqPopwindow = new GJDQPopwindow(SmsLoginActivity.this);
                }
                if(!gjdqPopwindow.isShowing()){
                    gjdqPopwindow.showAsDropDown(phoneGjdq);
                }else {
                    gjdqPopwindow.dismiss();
                }
                gjdqPopwindow.setCallBack(new GJDQPopwindow.itemCallBack() {
                    @Override
                    public void itemChoose(GJDQBean item) {
                        setCurGJDQbean(item);
                        phoneGjdq.setText(item.getName());
                        gjdqPopwindow.dismiss();
                    }
                });
            }
        });

    }

    @Override
    public void doBusiness(Context mContext) {
        // After each edit, the clear button appears only while the phone field has text. Login is
        // enabled only when both the phone and the code fields are non-empty.
        et_input_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_input_phone != null && et_input_phone.getText() != null && !StringUtils.isEmpty(et_input_phone.getText().toString())) {
                    rl_cha.setVisibility(View.VISIBLE);
                    rl_cha.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            et_input_phone.setText("");
                        }
                    });
                } else {
                    rl_cha.setVisibility(View.INVISIBLE);
                }
                // For example, a phone number with an empty code field keeps login disabled; the
                // first code digit typed fires the other watcher, which enables it.
                if(et_input_phone.getText().length()!=0&&et_input_validate_code.getText().length()!=0){
                    tv_login.setEnabled(true);
                }else {
                    tv_login.setEnabled(false);
                }
            }
        });

        // Mirrors the phone watcher for the code field, with its own clear button and the same
        // two-field rule for the login button.
        et_input_validate_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_input_validate_code != null && et_input_validate_code.getText() != null && !StringUtils.isEmpty(et_input_validate_code.getText().toString())) {
                    rl_cha_validate_code.setVisibility(View.VISIBLE);
                    rl_cha_validate_code.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            et_input_validate_code.setText("");
                        }
                    });
                } else {
                    rl_cha_validate_code.setVisibility(View.INVISIBLE);
                }
                if(et_input_phone.getText().length()!=0&&et_input_validate_code.getText().length()!=0){
                    tv_login.setEnabled(true);
                }else {
                    tv_login.setEnabled(false);
                }
            }
        });

        // The saved phone is set again after the watchers are attached, so afterTextChanged runs
        // for it and shows or hides the clear button. setSelection then puts the cursor after the
        // last digit. With nothing saved, the clear button stays invisible and login stays
        // disabled.
        et_input_phone.setText(MyApplication.getString("loginPhone", ""));
        et_input_phone.setSelection(et_input_phone.getText().toString().length());

    }

    @Override
    public void onClick(View v) {
        // Any existing WeChat authorization is removed first so that showUser asks again. The
        // result comes back to onComplete, onError or onCancel because this activity is the
        // listener. If the client is not installed, only a toast is shown. The id checks in this
        // method are separate ifs, not else-ifs.
        if (v.getId() == R.id.ll_wechat) {
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.SSOSetting(false);
            wechat.setPlatformActionListener(SmsLoginActivity.this);
            if (wechat.isAuthValid()) {
                wechat.removeAccount(true);
            }
            if (wechat.isClientValid()) {
                wechat.showUser(null);
            } else {
                ToastUtils.showShort(getString(R.string.lr_not_to_install_wechat));
            }
        }
        if(v.getId() == R.id.rl_big_back){
            finish();
        }
        if(v.getId() == R.id.tv_psd_login){
            JumpUtils.ToActivity("sms_login");
            finish();
        }
        // Checks run in order. An empty phone gives a toast and stops. If a region was picked,
        // GjdqUtil validates the number; otherwise StringUtils.checkPhone does. A failed check
        // returns with no message from this method. Only valid input reaches getValidateCode,
        // carrying the document from getLoginDocument.
        if (v.getId() == R.id.tv_get_captcha) {//获取验证码
            LoginDocument mLoginDoc = getLoginDocument();
            if (mLoginDoc.isTelephoneEmpty()) {
                ToastUtils.showShort(getString(R.string.input_phone));
                return;
            }else  if(curGJDQbean!=null){
                if(!GjdqUtil.chechGjdqPhone(curGJDQbean,et_input_phone.getText().toString())){
                    return;
                }

            }else if (!StringUtils.checkPhone(et_input_phone.getText().toString())) {
                return;
            }
            smsLoginPresenter.getValidateCode(mLoginDoc);
        }
        // After the null checks, the phone is validated the same way as for the code request. The
        // code itself is not checked here beyond the button's enabled state. Both values are
        // passed exactly as typed, whereas getTelephone and getVerificationCode trim them.
        if (v.getId() == R.id.tv_login) {
            if(et_input_phone ==null){
                return;
            }
            if(et_input_phone.getText()==null){
                return;
            }
            if(et_input_validate_code ==null){
                return;
            }
            if(et_input_validate_code.getText()==null){
                return;
            }

            if(curGJDQbean!=null){
                if(!GjdqUtil.chechGjdqPhone(curGJDQbean,et_input_phone.getText().toString())){
                    return;
                }

            }else if(!StringUtils.checkPhone(et_input_phone.getText().toString())){
                return;
            }
            smsLoginPresenter.quickLogin(et_input_phone.getText().toString(), et_input_validate_code.getText().toString());
        }
        if (v.getId() == R.id.tv_right_text) {
            JumpUtils.ToActivity("register_first");
        }
        if (v.getId() == R.id.rl_cha) {
            et_input_phone.setText("");
        }
        if (v.getId() == R.id.rl_cha_validate_code) {
            et_input_validate_code.setText("");
        }

    }

    /**
     * Reads the token, user id and platform name from the platform's stored data, and the unionid
     * from the result map (null if the key is missing). The platform name picks the app id and the
     * trailing type number: 1 for "QQ", 2 for "Wechat". Any other name skips login, but loading is
     * still hidden.
     */
    @Override
    public void onComplete(final Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        final String token = platform.getDb().getToken();
        final String userId = platform.getDb().getUserId();
        final String platformName = platform.getDb().getPlatformNname();
        final String unionId;
        unionId = (String) stringObjectHashMap.get("unionid");
        if ("QQ".equals(platformName)) {
            smsLoginPresenter.unionLogin("YOUR_QQ_APP_ID", userId, unionId, token, 1);
        } else if ("Wechat".equals(platformName)) {
            smsLoginPresenter.unionLogin(Constants.wxAppID, userId, unionId, token, 2);
        }
        hideLoading();
    }

    /**
     * Only hides the loading indicator; no message is shown on an authorization error.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        hideLoading();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtils.showShort(getString(R.string.lr_cancel_login));
        hideLoading();
    }

    @Override
    public void setAlias(String alias) {

    }

    /**
     * Opens the phone-binding screen and passes it the union login id in the bundle.
     */
    @Override
    public void toBindThirdPlatform(String unionLoginId) {
        Bundle loginBundle = new Bundle();
        loginBundle.putString("unionLoginId", unionLoginId);
        JumpUtils.ToActivity("union_bind_phone", loginBundle);
    }

    @Override
    public void finishActivity() {
        finish();
    }


    /**
     * This value becomes the captcha type in getLoginDocument.
     */
    @Override
    public int getCurrentType() {
        return Constants.LOGIN_TYPE;
    }

    /**
     * Trimmed, so a code typed with surrounding spaces is sent without them.
     */
    @Override
    public String getVerificationCode() {
        return et_input_validate_code.getText().toString().trim();
    }

    @Override
    public String getTelephone() {
        return et_input_phone.getText().toString().trim();
    }


    /**
     * Builds a new document on each call using chained setters. No image code is set here; the
     * dialog's confirm handler adds it later.
     */
    @Override
    public LoginDocument getLoginDocument() {
        LoginDocument mLoginDoc = new LoginDocument();
        mLoginDoc.setTelephone(getTelephone())
                .setCaptchasType(getCurrentType())
                .setVerificationCode(getVerificationCode());
        return mLoginDoc;
    }

    @Override
    public void onTelephoneUnregistered(LoginDocument document) {
        ToastUtils.showShort(document.getMessage());
    }

    /**
     * Shows the server message if there is one, otherwise a default success string. It closes the
     * image-code dialog when this send needed one, then locks the request button for the
     * countdown.
     */
    @Override
    public void sendVerificationCodeSuccessful(LoginDocument document) {
        if(document.getMessage()!=null&&!TextUtils.isEmpty(document.getMessage())){
            ToastUtils.showShort(document.getMessage());
        }else {
            ToastUtils.showShort(getContext().getString(R.string.jrmf_rp_verify_code_suss));
        }


        if (document.isNeedImgVerificationCode()) {
            dismissImgVerificationCodeDialog();
        }
        doCountDownTimeWork(getCaptchaText());
    }


    /**
     * When an image code is required, the presenter is asked to check or fetch the image again,
     * and the message is shown inside the dialog if it is open. Otherwise the message is toasted,
     * or a default failure string if the message is empty.
     */
    @Override
    public void sendVerificationCodeFailed(LoginDocument document) {
        if (document.isNeedImgVerificationCode()) {
            smsLoginPresenter.checkImgVerificationAvailable(document);
            showImgVerificationCodeDialogErrorMessage(document.getMessage());
        } else {
            if (!StringUtils.isEmpty(document.getMessage())) {
                ToastUtils.showShort(document.getMessage());
            } else {
                ToastUtils.showShort(MyApplication.gainContext().getString(R.string.failure_to_obtain));
            }
        }

    }

    /**
     * The last image code entered in the dialog; it starts empty and is updated on each confirm.
     */
    String checkImageCode = "";

    @Override
    public String getCheckImageCode() {
        return checkImageCode;
    }

    @Override
    public void setCheckImageCode(String checkImageCode) {
        this.checkImageCode = checkImageCode;
    }

    /**
     * The presenter decides whether an image code is required; this branch shows the dialog for
     * it.
     */
    @Override
    public void needCheckImgVerificationCode(LoginDocument doc) {
        showImgVerificationDialog(doc);
    }


    /**
     * No image code is needed, so the SMS code is requested right away with the same document.
     */
    @Override
    public void notNeedCheckImgVerificationCode(LoginDocument doc) {
        smsLoginPresenter.getValidateCode(doc);
    }

    /**
     * The dialog is reused, but its listeners are bound again on each call to the current
     * document. Refresh asks the presenter again. Confirm stores the code in the document and in
     * checkImageCode, then requests the SMS code again. The image bytes are updated every time,
     * and show is called only when the dialog is not yet added, so a repeat call refreshes an open
     * dialog.
     */
    private void showImgVerificationDialog(final LoginDocument doc) {
        if (mImgVerificationCodeDialogFragment == null) {
            mImgVerificationCodeDialogFragment = new ImgVerificationCodeDialogFragment();
        }
        mImgVerificationCodeDialogFragment.setOnImgVerificationCodClickListener(new ImgVerificationCodeDialogFragment.OnImgVerificationCodClickListener() {
            @Override
            public void onClick() {
                smsLoginPresenter.checkImgVerificationAvailable(doc);
            }
        }).setOnBtnConfirmClickListener(new ImgVerificationCodeDialogFragment.OnBtnConfirmClickListener() {
            @Override
            public void onClick(String imgVerificationCode) {
                doc.setImgVerificationCode(imgVerificationCode);
                checkImageCode = imgVerificationCode;
                smsLoginPresenter.getValidateCode(doc);
            }
        }).setCancelable(false);

        mImgVerificationCodeDialogFragment.setImgVerification(doc.getImgVerificationCodeBytes());

        if (!mImgVerificationCodeDialogFragment.isAdded()) {
            mImgVerificationCodeDialogFragment.show(getSupportFragmentManager(), "ImgVerificationCodeDialogFragment");
        }
    }

    /**
     * Dismisses only when the dialog is attached; any exception from dismiss is printed rather
     * than thrown.
     */
    private void dismissImgVerificationCodeDialog() {
        if (mImgVerificationCodeDialogFragment != null && mImgVerificationCodeDialogFragment.isAdded()) {
            try {
                mImgVerificationCodeDialogFragment.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when the dialog is not attached, so the caller needs no check of its own.
     */
    private void showImgVerificationCodeDialogErrorMessage(String errorMessage) {
        if (mImgVerificationCodeDialogFragment != null && mImgVerificationCodeDialogFragment.isAdded()) {
            mImgVerificationCodeDialogFragment.setErrorMessage(errorMessage);
        }
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks, showing whole seconds by integer division. For
     * example, a tick at 59999 ms left shows "59s". The view cannot be clicked until onFinish
     * restores its text and clickability and clears the timer so a later send can start a new
     * countdown.
     */
    public void doCountDownTimeWork(final TextView tvView) {
        if (tvView == null) {
            return;
        }
        if (mCountDownTimer != null) {
            return;
        }

        tvView.setClickable(false);
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                tvView.setText(millisUntilFinished / 1000 + "s");
            }

            public void onFinish() {
                tvView.setText(R.string.re_get_verification_code);
                tvView.setClickable(true);
                mCountDownTimer = null;
            }

        }.start();


    }

    public TextView getCaptchaText() {
        return tv_get_captcha;

    }
    @Override
    public void loginSuccess() {

    }

    /**
     * Cancels a running countdown so its tick and finish callbacks stop touching the view.
     */
    @Override
    public void destroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public Context getClassContext() {
        return this;
    }
}
