/*
 * Second forgot-password screen. doBusiness reads the phone and code handed over by step 1 and
 * shows the phone. The confirm button sends them, with both typed passwords, to
 * ForgetPwdPresenterIml.resetPassword. The presenter validates the passwords and talks to the
 * server; this screen only reacts to resetPasswordSuccess with a toast and closes. The click
 * listeners are wired in initView, together with the fields that onClick reads.
 */
package com.quarator.login.newlogin.forgetpwd;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarator.base.BaseActivity;
import com.quarator.login.R;
import com.quarator.utils.ToastUtils;

/**
 * 重置密码, step 2 of forgot password: the phone and code of step 1 come as "mobile" and
 * "captchas"; the new password and its repeat replace the old one and close the screen.
 */
public abstract class ForgetSetPwdActivity extends BaseActivity implements ForgetPwdView, View.OnClickListener {
    private ForgetPwdPresenterIml forgetPwdPresenter;
    private EditText et_input_password, et_input_password_again;
    private String mobile, captchas;

    @Override
    public void initPresenter() {
        forgetPwdPresenter = new ForgetPwdPresenterIml(this);
    }

    @Override
    public void initView(View view) {
        et_input_password = (EditText) view.findViewById(R.id.et_input_password);
        et_input_password_again = (EditText) view.findViewById(R.id.et_input_password_again);
        view.findViewById(R.id.rl_big_back).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm_password).setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        // The values are only stored here; resetPassword sends them along with the new password.
        mobile = getIntent().getStringExtra("mobile");
        captchas = getIntent().getStringExtra("captchas");
        ((TextView) findViewById(R.id.tv_phone)).setText(mobile);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_big_back) {
            finish();
        }
        if (v.getId() == R.id.tv_confirm_password) {
            // The passwords are not trimmed, unlike the SMS code of step 1, so spaces count as
            // part of them.
            forgetPwdPresenter.resetPassword(mobile, captchas, et_input_password.getText().toString(),
                    et_input_password_again.getText().toString());
        }
    }

    @Override
    public void checkCodeSuccess(String mobile, String captchas) {
        // Reached on step 1 only.
    }

    @Override
    public void resetPasswordSuccess() {
        ToastUtils.showToast(R.string.account_reset_success);
        finish();
    }
}
