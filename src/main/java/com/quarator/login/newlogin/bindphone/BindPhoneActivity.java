package com.quarator.login.newlogin.bindphone;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.quarator.base.BaseActivity;
import com.quarator.login.R;
import com.quarator.login.newlogin.PhoneCodeHelper;
import com.quarator.login.view.GJDQBean;
import com.quarator.utils.ToastUtils;

/**
 * 绑定手机号: a union login found a third-party account without a phone and passed its id as
 * "unionLoginId"; phone (with its region row) and SMS code bind it, log in and close the screen.
 */
public abstract class BindPhoneActivity extends BaseActivity implements BindPhoneView, View.OnClickListener {
    private PhoneCodeHelper phoneCodeHelper;
    private BindPhonePresenterIml bindPhonePresenter;
    private EditText et_input_validate_code;
    private String unionLoginId;

    @Override
    public void initPresenter() {
        bindPhonePresenter = new BindPhonePresenterIml(this);
    }

    @Override
    public void initView(View view) {
        phoneCodeHelper = new PhoneCodeHelper(this, view, BindPhonePresenterIml.CAPTCHAS_TYPE);
        et_input_validate_code = (EditText) view.findViewById(R.id.et_input_validate_code);
        view.findViewById(R.id.rl_big_back).setOnClickListener(this);
        view.findViewById(R.id.tv_bind).setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        unionLoginId = getIntent().getStringExtra("unionLoginId");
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
        if (v.getId() == R.id.tv_bind && phoneCodeHelper.checkPhone()) {
            bindPhonePresenter.bindPhone(unionLoginId, phoneCodeHelper.getTelephone(), et_input_validate_code.getText().toString().trim());
        }
    }

    @Override
    public void bindSuccess() {
        ToastUtils.showToast(R.string.account_bind_success);
        finish();
    }
}
