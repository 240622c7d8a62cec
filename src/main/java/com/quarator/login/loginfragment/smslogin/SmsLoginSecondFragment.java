package com.quarator.login.loginfragment.smslogin;

import android.view.View;

import com.quarator.login.R;
import com.quarator.login.view.GJDQBean;
import com.quarator.utils.StringUtils;
import com.quarator.utils.ToastUtils;

/**
 * 快捷登录, step 2 in the login screen: the code sent to argument "telephone" (shown, not
 * editable, checked by the rule of region "gjdq" when step 1 picked one), sent again from here once
 * the countdown is over; login ends the login screen.
 */
public abstract class SmsLoginSecondFragment extends SmsLoginFragment {

    @Override
    public void initView(View view) {
        initCodeRows(view);
        phoneCodeHelper.setTelephone(getArguments().getString("telephone"));
        phoneCodeHelper.setCurGJDQbean((GJDQBean) getArguments().getSerializable("gjdq"));
        // Step 1 has just sent the code.
        phoneCodeHelper.startCountDown();
        view.findViewById(R.id.tv_login).setOnClickListener(this);
        view.findViewById(R.id.rl_big_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_big_back) {
            getActivity().onBackPressed();
        }
        if (v.getId() == R.id.tv_login) {
            if (StringUtils.isEmpty(getVerificationCode())) {
                ToastUtils.showToast(R.string.account_input_code);
                return;
            }
            smsLoginPresenter.quickLogin(getTelephone(), getVerificationCode());
        }
    }
}
