/*
 * Binds a phone to a union-login account. initView builds a PhoneCodeHelper over the layout with
 * BindPhonePresenterIml.CAPTCHAS_TYPE. The bind button sends the union id, the helper's phone and
 * the typed code to bindPhone. A successful bind shows a toast and tells the hosting activity that
 * the login is over.
 */
package com.quarator.login.loginfragment.bindphone;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.quarator.base.BaseFragment;
import com.quarator.login.R;
import com.quarator.login.loginfragment.LoginFragmentHost;
import com.quarator.login.newlogin.PhoneCodeHelper;
import com.quarator.login.newlogin.bindphone.BindPhonePresenterIml;
import com.quarator.login.newlogin.bindphone.BindPhoneView;
import com.quarator.utils.ToastUtils;

/**
 * 绑定手机号 in the login screen: as BindPhoneActivity, for the union account of argument
 * "unionLoginId"; the bound account logs in and ends the login.
 */
public abstract class BindPhoneFragment extends BaseFragment implements BindPhoneView, View.OnClickListener {
    private BindPhonePresenterIml bindPhonePresenter;
    private PhoneCodeHelper phoneCodeHelper;
    private EditText et_input_validate_code;

    @Override
    public void initPresenter() {
        bindPhonePresenter = new BindPhonePresenterIml(this);
    }

    @Override
    public void initView(View view) {
        phoneCodeHelper = new PhoneCodeHelper(getActivity(), view, BindPhonePresenterIml.CAPTCHAS_TYPE);
        et_input_validate_code = (EditText) view.findViewById(R.id.et_input_validate_code);
        view.findViewById(R.id.rl_big_back).setOnClickListener(this);
        view.findViewById(R.id.tv_bind).setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_big_back) {
            getActivity().onBackPressed();
        }
        // The request is made only when checkPhone passes. The code is trimmed but not checked
        // here, so an empty code is still sent.
        if (v.getId() == R.id.tv_bind && phoneCodeHelper.checkPhone()) {
            // getArguments() must carry "unionLoginId", as LoginFragmentHost.toBindPhone
            // describes; with no arguments this line throws a NullPointerException.
            bindPhonePresenter.bindPhone(getArguments().getString("unionLoginId"), phoneCodeHelper.getTelephone(),
                    et_input_validate_code.getText().toString().trim());
        }
    }

    @Override
    public void bindSuccess() {
        // The cast that follows requires the hosting activity to implement LoginFragmentHost;
        // otherwise it throws a ClassCastException after the toast has been shown.
        ToastUtils.showToast(R.string.account_bind_success);
        ((LoginFragmentHost) getActivity()).onLoginSuccess();
    }
}
