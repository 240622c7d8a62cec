/*
 * Second register screen. doBusiness takes the phone and code passed from step 1 and shows the
 * phone. The confirm button sends them, with both typed passwords, to
 * RegisterPresenterIml.register. Validation, the request, and storing the token and phone all
 * happen in the presenter. This screen shows a success toast and closes when registerSuccess
 * arrives; otherwise it stays open behind the presenter's toast.
 */
package com.quarator.login.newlogin.register;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarator.base.BaseActivity;
import com.quarator.login.R;
import com.quarator.utils.ToastUtils;

/**
 * 设置密码, step 2 of registering: the phone and code of step 1 come as "mobile" and "captchas";
 * a password and its repeat make the account, log in and close the screen.
 */
public abstract class RegisterSetPasswordActivity extends BaseActivity implements RegisterView, View.OnClickListener {
    private RegisterPresenterIml registerPresenter;
    private EditText et_input_password, et_input_password_again;
    private String mobile, captchas;

    @Override
    public void initPresenter() {
        registerPresenter = new RegisterPresenterIml(this);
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
        // Stored for the confirm click; register posts them together with the password.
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
            // The passwords go untrimmed, so leading or trailing spaces are part of what is
            // checked and sent.
            registerPresenter.register(mobile, captchas, et_input_password.getText().toString(),
                    et_input_password_again.getText().toString());
        }
    }

    @Override
    public void checkCodeSuccess(String mobile, String captchas) {
        // Reached on step 1 only.
    }

    @Override
    public void registerSuccess() {
        ToastUtils.showToast(R.string.account_register_success);
        finish();
    }
}
