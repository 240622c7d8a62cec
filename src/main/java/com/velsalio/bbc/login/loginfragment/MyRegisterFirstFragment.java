/*
 * Registration first-step fragment whose logic all comes from RegisterFirstFragment, with
 * bindLayout pointing it at fragment_register.
 */
package com.velsalio.bbc.login.loginfragment;

import com.quarator.login.loginfragment.registeruser.RegisterFirstFragment;
import com.velsalio.bbc.R;

/**
 * 注冊
 */

public class MyRegisterFirstFragment extends RegisterFirstFragment{

    @Override
    public int bindLayout() {
        return R.layout.fragment_register;
    }
}
