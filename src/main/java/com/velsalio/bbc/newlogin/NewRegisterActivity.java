/*
 * Registration activity on the fragment_register layout. After base setup it hides the
 * rl_phone_gjdq row and divider and passes null to setCurGJDQbean, and it makes tv_statement open
 * the user_protocol screen.
 */
package com.velsalio.bbc.newlogin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.quarator.login.newlogin.register.RegisterFirstActivity;
import com.quarator.utils.JumpUtils;
import com.velsalio.bbc.R;

public class NewRegisterActivity extends RegisterFirstActivity {
    RelativeLayout rl_phone_gjdq;
    View v_divide_line_gjdq;
    @Override
    public void initView(View view) { super.initView(view);
        // Routes tv_statement clicks to this activity's onClick, so fragment_register must contain
        // that id or findViewById returns null and this line throws.
        findViewById(R.id.tv_statement).setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);
        rl_phone_gjdq = (RelativeLayout) findViewById(R.id.rl_phone_gjdq);
        v_divide_line_gjdq =  findViewById(R.id.v_divide_line_gjdq);
        rl_phone_gjdq.setVisibility(View.GONE);
        v_divide_line_gjdq.setVisibility(View.GONE);
        setCurGJDQbean(null);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, and the branch below only adds the
        // tv_statement case, sending entryType 11 to the user_protocol route.
        super.onClick(v);
        if(v.getId() == R.id.tv_statement){
            Bundle bundle = new Bundle();
            bundle.putInt("entryType", 11);
            JumpUtils.ToActivity("user_protocol", bundle);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_register;
    }

}
