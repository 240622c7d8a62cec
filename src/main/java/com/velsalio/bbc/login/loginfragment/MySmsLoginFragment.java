/*
 * SMS login fragment that changes nothing in SmsLoginFragment except returning
 * fragment_my_sms_login from bindLayout.
 */
package com.velsalio.bbc.login.loginfragment;

import com.quarator.login.loginfragment.smslogin.SmsLoginFragment;
import com.velsalio.bbc.R;

public class MySmsLoginFragment extends SmsLoginFragment {

    @Override
    public int bindLayout() {
        return R.layout.fragment_my_sms_login;
    }
}
