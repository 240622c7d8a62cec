/*
 * Reuses the shared forgot-password fragment unchanged, except that bindLayout supplies the
 * fragment_my_forgetpsd layout.
 */
package com.velsalio.bbc.login.loginfragment;

import com.quarator.login.loginfragment.forgertpasd.ForgetPsdFragment;
import com.velsalio.bbc.R;

public class MyForgetPsdFragment extends ForgetPsdFragment {

    @Override
    public int bindLayout() {
        return R.layout.fragment_my_forgetpsd;
    }
}
