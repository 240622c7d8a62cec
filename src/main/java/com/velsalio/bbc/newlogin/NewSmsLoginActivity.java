/*
 * SMS login activity on the fragment_my_sms_login layout. After base setup it hides the
 * rl_phone_gjdq row and divider and passes null to setCurGJDQbean, and it calls finishActivity
 * once the inherited loginSuccess handling returns.
 */
package com.velsalio.bbc.newlogin;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.quarator.login.newlogin.smslogin.SmsLoginActivity;
import com.velsalio.bbc.R;

public class NewSmsLoginActivity extends SmsLoginActivity {
    RelativeLayout rl_phone_gjdq;
    View v_divide_line_gjdq;

    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);
        rl_phone_gjdq = (RelativeLayout) findViewById(R.id.rl_phone_gjdq);
        v_divide_line_gjdq = findViewById(R.id.v_divide_line_gjdq);
        rl_phone_gjdq.setVisibility(View.GONE);
        v_divide_line_gjdq.setVisibility(View.GONE);
        setCurGJDQbean(null);
    }


    @Override
    public int bindLayout() {
        return R.layout.fragment_my_sms_login;
    }

    @Override
    public void loginSuccess() {
        // The inherited success handling runs before finishActivity is called.
        super.loginSuccess();
        finishActivity();
    }
}
