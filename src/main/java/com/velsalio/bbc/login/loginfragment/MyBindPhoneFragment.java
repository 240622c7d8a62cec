/*
 * Subclass of the shared bind-phone fragment whose only change is supplying the
 * fragment_union_bind_phone layout.
 */
package com.velsalio.bbc.login.loginfragment;

import com.quarator.login.loginfragment.bindphone.BindPhoneFragment;
import com.velsalio.bbc.R;

public class MyBindPhoneFragment extends BindPhoneFragment {
    @Override
    public int bindLayout() {
        return R.layout.fragment_union_bind_phone;
    }
}
