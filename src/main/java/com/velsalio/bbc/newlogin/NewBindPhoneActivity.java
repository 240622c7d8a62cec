/*
 * Bind-phone activity on the fragment_union_bind_phone layout. After the inherited doBusiness
 * runs, it hides the rl_phone_gjdq row and its divider and passes null to setCurGJDQbean.
 */
package com.velsalio.bbc.newlogin;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.quarator.login.newlogin.bindphone.BindPhoneActivity;
import com.velsalio.bbc.R;

public class NewBindPhoneActivity extends BindPhoneActivity {
    RelativeLayout rl_phone_gjdq;
    View v_divide_line_gjdq;

    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);
        // Both ids must exist in the bound layout, because a missing one makes findViewById return
        // null and the setVisibility call throw.
        rl_phone_gjdq = (RelativeLayout) findViewById(R.id.rl_phone_gjdq);
        v_divide_line_gjdq = findViewById(R.id.v_divide_line_gjdq);
        rl_phone_gjdq.setVisibility(View.GONE);
        v_divide_line_gjdq.setVisibility(View.GONE);
        setCurGJDQbean(null);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_union_bind_phone;
    }
}
