/*
 * Registration password activity that keeps all RegisterSetPasswordActivity behaviour and only
 * returns fragment_setpassword from bindLayout.
 */
package com.velsalio.bbc.newlogin;

import com.quarator.login.newlogin.register.RegisterSetPasswordActivity;
import com.velsalio.bbc.R;

public class NewRegisterSetPwdActivity extends RegisterSetPasswordActivity {
    @Override
    public int bindLayout() {
        return R.layout.fragment_setpassword;
    }
}
