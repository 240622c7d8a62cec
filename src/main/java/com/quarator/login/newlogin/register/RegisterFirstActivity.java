/*
 * First register screen. PhoneCodeHelper is built on this screen's view with
 * RegisterPresenterIml.CAPTCHAS_TYPE and supplies the checked phone number. The next button checks
 * the phone through the helper and hands the phone and the trimmed code to
 * RegisterPresenterIml.checkCode, which toasts any problem. Only checkCodeSuccess moves on: it
 * opens the password step with both values and closes this screen.
 */
package com.quarator.login.newlogin.register;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quarator.base.BaseActivity;
import com.quarator.login.R;
import com.quarator.login.newlogin.PhoneCodeHelper;
import com.quarator.login.view.GJDQBean;
import com.quarator.utils.JumpUtils;

/**
 * 注册, step 1: phone (with its region row) and SMS code; once the server accepts the code the
 * password step opens with both, and this screen closes.
 */
public abstract class RegisterFirstActivity extends BaseActivity implements RegisterView, View.OnClickListener {
    private PhoneCodeHelper phoneCodeHelper;
    private RegisterPresenterIml registerPresenter;
    private EditText et_input_validate_code;

    @Override
    public void initPresenter() {
        registerPresenter = new RegisterPresenterIml(this);
    }

    @Override
    public void initView(View view) {
        // The helper must exist before setCurGJDQbean or a next click, since both of them call it.
        phoneCodeHelper = new PhoneCodeHelper(this, view, RegisterPresenterIml.CAPTCHAS_TYPE);
        et_input_validate_code = (EditText) view.findViewById(R.id.et_input_validate_code);
    }

    @Override
    public void doBusiness(Context mContext) {
        findViewById(R.id.rl_big_back).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    /** Null goes back to the default phone rule. */
    public void setCurGJDQbean(GJDQBean curGJDQbean) {
        phoneCodeHelper.setCurGJDQbean(curGJDQbean);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_big_back) {
            finish();
        }
        // Short-circuit: when checkPhone returns false, no request is made and the code field is
        // not read.
        if (v.getId() == R.id.tv_next && phoneCodeHelper.checkPhone()) {
            registerPresenter.checkCode(phoneCodeHelper.getTelephone(), et_input_validate_code.getText().toString().trim());
        }
    }

    @Override
    public void checkCodeSuccess(String mobile, String captchas) {
        // The keys "mobile" and "captchas" must match the extras that the password step reads from
        // its intent.
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putString("captchas", captchas);
        JumpUtils.ToActivity("register_set_pwd", bundle);
        // This screen closes, so going back from the password step does not return to it.
        finish();
    }

    @Override
    public void registerSuccess() {
        // Reached on the password step only.
    }
}
