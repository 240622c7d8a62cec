/*
 * Second forgot-password step that inherits all behaviour from ForgetPsdSecondFragment and only
 * overrides bindLayout to return fragment_findpassword.
 */
package com.velsalio.bbc.login.loginfragment;

import com.quarator.login.loginfragment.forgertpasd.ForgetPsdSecondFragment;
import com.velsalio.bbc.R;

/**
 * 忘記密碼
 */

public class MyForgetPsdSecondFragment extends ForgetPsdSecondFragment {




    @Override
    public int bindLayout() {
        return R.layout.fragment_findpassword;
    }
    


}
