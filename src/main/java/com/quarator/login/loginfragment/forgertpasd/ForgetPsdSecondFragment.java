/*
 * Takes the new password twice and sends it along with the phone and code that step 1 stored in
 * the arguments. The phone is only shown; nothing on this screen edits phone or code.
 * ForgetPwdPresenterIml reports through ForgetPwdView, and only resetPasswordSuccess acts here. It
 * shows a toast and sends the hosting activity, which must implement LoginFragmentHost, back to
 * the first login step.
 */
package com.quarator.login.loginfragment.forgertpasd;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarator.base.BaseFragment;
import com.quarator.login.R;
import com.quarator.login.loginfragment.LoginFragmentHost;
import com.quarator.login.newlogin.forgetpwd.ForgetPwdPresenterIml;
import com.quarator.login.newlogin.forgetpwd.ForgetPwdView;
import com.quarator.utils.ToastUtils;

/**
 * 重置密码, step 2 of forgot password in the login screen: arguments "mobile" and "captchas"; once
 * the password is replaced the login starts again from its first step.
 */
public abstract class ForgetPsdSecondFragment extends BaseFragment implements ForgetPwdView, View.OnClickListener {
    private ForgetPwdPresenterIml forgetPwdPresenter;
    /**
     * Both password fields are read only when the confirm button is clicked.
     */
    private EditText et_input_password, et_input_password_again;

    @Override
    public void initPresenter() {
        forgetPwdPresenter = new ForgetPwdPresenterIml(this);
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
            // getArguments must hold the keys that ForgetPsdFragment.checkCodeSuccess wrote. The
            // passwords are not trimmed, so any spaces typed reach the presenter as they are.
            forgetPwdPresenter.resetPassword(getArguments().getString("mobile"), getArguments().getString("captchas"),
                    et_input_password.getText().toString(), et_input_password_again.getText().toString());
        }
    }

    @Override
    public void checkCodeSuccess(String mobile, String captchas) {
        // Reached on step 1 only.
    }

    @Override
    public void resetPasswordSuccess() {
        ToastUtils.showToast(R.string.account_reset_success);
        ((LoginFragmentHost) getActivity()).backToLogin();
    }
}
