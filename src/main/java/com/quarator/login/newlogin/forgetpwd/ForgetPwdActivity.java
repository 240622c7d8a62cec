package com.quarator.login.newlogin.forgetpwd;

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
 * 忘记密码, step 1: phone (with its region row) and SMS code of a registered account; once the
 * server accepts the code the new-password step opens with both, and this screen closes.
 */
public abstract class ForgetPwdActivity extends BaseActivity implements ForgetPwdView, View.OnClickListener {
    private PhoneCodeHelper phoneCodeHelper;
    private ForgetPwdPresenterIml forgetPwdPresenter;
    private EditText et_input_validate_code;

    @Override
    public void initPresenter() {
        forgetPwdPresenter = new ForgetPwdPresenterIml(this);
    }

    @Override
    public void initView(View view) {
        phoneCodeHelper = new PhoneCodeHelper(this, view, ForgetPwdPresenterIml.CAPTCHAS_TYPE);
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
        if (v.getId() == R.id.tv_next && phoneCodeHelper.checkPhone()) {
            forgetPwdPresenter.checkCode(phoneCodeHelper.getTelephone(), et_input_validate_code.getText().toString().trim());
        }
    }

    @Override
    public void checkCodeSuccess(String mobile, String captchas) {
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putString("captchas", captchas);
        JumpUtils.ToActivity("forget_psd_set_pwd", bundle);
        finish();
    }

    @Override
    public void resetPasswordSuccess() {
        // Reached on the new-password step only.
    }
}
