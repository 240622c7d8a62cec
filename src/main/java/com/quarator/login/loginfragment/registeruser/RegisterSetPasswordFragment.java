/*
 * Takes the password twice and registers the account with the phone and code that step 1 stored in
 * the arguments. The phone is only shown and cannot be edited. RegisterPresenterIml reports
 * through RegisterView, and only registerSuccess acts here. It shows a toast and tells the hosting
 * activity, which must implement LoginFragmentHost, that login succeeded.
 */
package com.quarator.login.loginfragment.registeruser;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarator.base.BaseFragment;
import com.quarator.login.R;
import com.quarator.login.loginfragment.LoginFragmentHost;
import com.quarator.login.newlogin.register.RegisterPresenterIml;
import com.quarator.login.newlogin.register.RegisterView;
import com.quarator.utils.ToastUtils;

/**
 * 设置密码, step 2 of registering in the login screen: arguments "mobile" and "captchas"; the
 * account made logs in and ends the login.
 */
public abstract class RegisterSetPasswordFragment extends BaseFragment implements RegisterView, View.OnClickListener {
    private RegisterPresenterIml registerPresenter;
    /**
     * Both fields are read only when the confirm button is clicked.
     */
    private EditText et_input_password, et_input_password_again;

    @Override
    public void initPresenter() {
        registerPresenter = new RegisterPresenterIml(this);
    }

    @Override
    public void initView(View view) {
        et_input_password = (EditText) view.findViewById(R.id.et_input_password);
        et_input_password_again = (EditText) view.findViewById(R.id.et_input_password_again);
        ((TextView) view.findViewById(R.id.tv_phone)).setText(getArguments().getString("mobile"));
        view.findViewById(R.id.rl_big_back).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm_password).setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_big_back) {
            getActivity().onBackPressed();
        }
        if (v.getId() == R.id.tv_confirm_password) {
            // The password fields are passed untrimmed. Phone and code come from the arguments, so
            // both keys must have been set by RegisterFirstFragment.checkCodeSuccess.
            registerPresenter.register(getArguments().getString("mobile"), getArguments().getString("captchas"),
                    et_input_password.getText().toString(), et_input_password_again.getText().toString());
        }
    }

    @Override
    public void checkCodeSuccess(String mobile, String captchas) {
        // Reached on step 1 only.
    }

    @Override
    public void registerSuccess() {
        // Registering ends the flow the same way a login does, through onLoginSuccess rather than
        // backToLogin.
        ToastUtils.showToast(R.string.account_register_success);
        ((LoginFragmentHost) getActivity()).onLoginSuccess();
    }
}
