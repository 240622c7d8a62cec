/*
 * Takes the phone and SMS code for a forgotten password and hands them on to the next step. A
 * PhoneCodeHelper built over the layout runs the phone row and the get-code button. The next
 * button checks the phone locally, then asks ForgetPwdPresenterIml to check the code. The
 * presenter answers through the ForgetPwdView callbacks, and only checkCodeSuccess acts here: it
 * passes phone and code on through the hosting activity, which must implement LoginFragmentHost.
 */
package com.quarator.login.loginfragment.forgertpasd;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quarator.base.BaseFragment;
import com.quarator.login.R;
import com.quarator.login.loginfragment.LoginFragmentHost;
import com.quarator.login.newlogin.PhoneCodeHelper;
import com.quarator.login.newlogin.forgetpwd.ForgetPwdPresenterIml;
import com.quarator.login.newlogin.forgetpwd.ForgetPwdView;

/**
 * 忘记密码, step 1 in the login screen: as ForgetPwdActivity, the accepted code hands phone and
 * code to the new-password step.
 */
public abstract class ForgetPsdFragment extends BaseFragment implements ForgetPwdView, View.OnClickListener {
    private ForgetPwdPresenterIml forgetPwdPresenter;
    private PhoneCodeHelper phoneCodeHelper;
    private EditText et_input_validate_code;

    @Override
    public void initPresenter() {
        forgetPwdPresenter = new ForgetPwdPresenterIml(this);
    }

    @Override
    public void initView(View view) {
        // No requester is given, so the helper sends its code requests through its own
        // VerificationCodeRequest, using the presenter's captcha type.
        phoneCodeHelper = new PhoneCodeHelper(getActivity(), view, ForgetPwdPresenterIml.CAPTCHAS_TYPE);
        et_input_validate_code = (EditText) view.findViewById(R.id.et_input_validate_code);
        view.findViewById(R.id.rl_big_back).setOnClickListener(this);
        view.findViewById(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_big_back) {
            getActivity().onBackPressed();
        }
        // checkPhone shows its own toast with the reason, so an empty or badly formed phone simply
        // stops here and nothing is sent.
        if (v.getId() == R.id.tv_next && phoneCodeHelper.checkPhone()) {
            forgetPwdPresenter.checkCode(phoneCodeHelper.getTelephone(), et_input_validate_code.getText().toString().trim());
        }
    }

    @Override
    public void checkCodeSuccess(String mobile, String captchas) {
        // These two keys are the ones ForgetPsdSecondFragment reads back from its arguments.
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        args.putString("captchas", captchas);
        ((LoginFragmentHost) getActivity()).toForgetPsdSecond(args);
    }

    @Override
    public void resetPasswordSuccess() {
        // Reached on the new-password step only.
    }
}
