/*
 * Password-setting step of registration that inherits all behaviour and overrides only bindLayout,
 * so the base class is given fragment_setpassword.
 */
package com.velsalio.bbc.login.loginfragment;

import com.quarator.login.loginfragment.registeruser.RegisterSetPasswordFragment;
import com.velsalio.bbc.R;

/**
 *  设置密码
 */

public class MySetPasswordFragment extends RegisterSetPasswordFragment {




    @Override
    public int bindLayout() {
        return R.layout.fragment_setpassword;
    }


}
