/*
 * Forgot-password activity on the fragment_my_forgetpsd layout. Once the base doBusiness has
 * finished, it hides the rl_phone_gjdq row and divider and passes null to setCurGJDQbean.
 */
package com.velsalio.bbc.newlogin;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.quarator.login.newlogin.forgetpwd.ForgetPwdActivity;
import com.velsalio.bbc.R;

public class NewForgetPwdActivity extends ForgetPwdActivity {
    RelativeLayout rl_phone_gjdq;
    View v_divide_line_gjdq;


    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);
        // fragment_my_forgetpsd must contain both ids, or findViewById yields null and the
        // setVisibility calls below throw.
        rl_phone_gjdq = (RelativeLayout) findViewById(R.id.rl_phone_gjdq);
        v_divide_line_gjdq =  findViewById(R.id.v_divide_line_gjdq);
        rl_phone_gjdq.setVisibility(View.GONE);
        v_divide_line_gjdq.setVisibility(View.GONE);
        setCurGJDQbean(null);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_my_forgetpsd;
    }
}
