/*
 * Second SMS login step in which returning fragment_my_sms_rigister from bindLayout is the only
 * override of SmsLoginSecondFragment.
 */
package com.velsalio.bbc.login.loginfragment;

import com.quarator.login.loginfragment.smslogin.SmsLoginSecondFragment;
import com.velsalio.bbc.R;

public class MySmsLoginSecondFragment extends SmsLoginSecondFragment {




    @Override
    public int bindLayout() {
        return R.layout.fragment_my_sms_rigister;
    }


}
