/*
 * Takes the phone and SMS code for a new account, hands them to the password step, and opens the
 * user protocol. A PhoneCodeHelper built with RegisterPresenterIml's captcha type runs the phone
 * row and the get-code button. The next button checks the phone locally, then asks the presenter
 * to check the code. Of the RegisterView callbacks, only checkCodeSuccess acts here: it passes
 * phone and code to the hosting activity, which must implement LoginFragmentHost.
 */
package com.quarator.login.loginfragment.registeruser;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quarator.base.BaseFragment;
import com.quarator.login.R;
import com.quarator.login.loginfragment.LoginFragmentHost;
import com.quarator.login.newlogin.PhoneCodeHelper;
import com.quarator.login.newlogin.register.RegisterPresenterIml;
import com.quarator.login.newlogin.register.RegisterView;
import com.quarator.utils.JumpUtils;

/**
 * 注册, step 1 in the login screen: as RegisterFirstActivity, the accepted code hands phone and
 * code to the password step.
 */
public abstract class RegisterFirstFragment extends BaseFragment implements RegisterView, View.OnClickListener {
    private RegisterPresenterIml registerPresenter;
    private PhoneCodeHelper phoneCodeHelper;
    private EditText et_input_validate_code;

    @Override
    public void initPresenter() {
        registerPresenter = new RegisterPresenterIml(this);
    }

    @Override
    public void initView(View view) {
        phoneCodeHelper = new PhoneCodeHelper(getActivity(), view, RegisterPresenterIml.CAPTCHAS_TYPE);
        et_input_validate_code = (EditText) view.findViewById(R.id.et_input_validate_code);
        view.findViewById(R.id.rl_big_back).setOnClickListener(this);
        view.findViewById(R.id.tv_next).setOnClickListener(this);
        view.findViewById(R.id.tv_statement).setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_big_back) {
            getActivity().onBackPressed();
        }
        if (v.getId() == R.id.tv_next && phoneCodeHelper.checkPhone()) {
            // checkPhone shows its own toast, so a bad phone stops here. The code is trimmed and
            // passed to the presenter even when it is empty.
            registerPresenter.checkCode(phoneCodeHelper.getTelephone(), et_input_validate_code.getText().toString().trim());
        }
        if (v.getId() == R.id.tv_statement) {
            // The protocol screen is reached by route name through JumpUtils rather than through
            // the host activity.
            Bundle bundle = new Bundle();
            bundle.putInt("entryType", 11);
            JumpUtils.ToActivity("user_protocol", bundle);
        }
    }

    @Override
    public void checkCodeSuccess(String mobile, String captchas) {
        // These keys are the ones RegisterSetPasswordFragment reads from its arguments.
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        args.putString("captchas", captchas);
        ((LoginFragmentHost) getActivity()).toRegisterSetPassword(args);
    }

    @Override
    public void registerSuccess() {
        // Reached on the password step only.
    }
}
