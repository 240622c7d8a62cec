/*
 * Forgot-password set-password activity that inherits all behaviour and overrides only bindLayout,
 * returning fragment_findpassword.
 */
package com.velsalio.bbc.newlogin;

import com.quarator.login.newlogin.forgetpwd.ForgetSetPwdActivity;
import com.velsalio.bbc.R;

public class NewForgetSetPwdActivity extends ForgetSetPwdActivity {


    @Override
    public int bindLayout() {
        return R.layout.fragment_findpassword;
    }



}
