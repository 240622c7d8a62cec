/*
 * Runs the whole login flow in one container, fl_user_login. Each LoginFragmentHost method puts
 * one step into that container and pushes the step it replaces onto the back stack, so system back
 * retraces the steps one at a time and backToLogin drops all of them at once.
 */
package com.velsalio.bbc.newlogin;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.quarator.base.BaseActivity;
import com.quarator.login.loginfragment.LoginFragmentHost;
import com.velsalio.bbc.R;
import com.velsalio.bbc.login.loginfragment.MyBindPhoneFragment;
import com.velsalio.bbc.login.loginfragment.MyForgetPsdFragment;
import com.velsalio.bbc.login.loginfragment.MyForgetPsdSecondFragment;
import com.velsalio.bbc.login.loginfragment.MyRegisterFirstFragment;
import com.velsalio.bbc.login.loginfragment.MySetPasswordFragment;
import com.velsalio.bbc.login.loginfragment.MySmsLoginFragment;
import com.velsalio.bbc.login.loginfragment.MySmsLoginSecondFragment;

/**
 * The login screen (route "login"): starts with SMS login and moves through the login fragments
 * as the flows go; back returns to the previous step. A successful login closes it.
 */
public class UserLoginActivity extends BaseActivity implements LoginFragmentHost {

    @Override
    public int bindLayout() {
        return R.layout.activity_user_login;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void doBusiness(Context mContext) {
        // After recreation the fragment manager has already restored the current step, and adding
        // another fragment would stack a second one in the container; the check adds the first SMS
        // fragment only into an empty container.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_user_login) == null) {
            // This first step is not put on the back stack, so back from it leaves the activity
            // instead of emptying the container.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_user_login, new MySmsLoginFragment()).commit();
        }
    }

    /** Shows the next step; the current one stays on the back stack. */
    private void show(Fragment fragment, Bundle args) {
        // toRegister and toForgetPsd pass null here, so those steps start with no arguments.
        fragment.setArguments(args);
        // Each call adds one unnamed entry: SMS login, then register, then set password leaves two
        // entries, and one back press returns to register.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_user_login, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void toSmsLoginSecond(Bundle args) {
        show(new MySmsLoginSecondFragment(), args);
    }

    @Override
    public void toRegister() {
        show(new MyRegisterFirstFragment(), null);
    }

    @Override
    public void toRegisterSetPassword(Bundle args) {
        show(new MySetPasswordFragment(), args);
    }

    @Override
    public void toForgetPsd() {
        show(new MyForgetPsdFragment(), null);
    }

    @Override
    public void toForgetPsdSecond(Bundle args) {
        show(new MyForgetPsdSecondFragment(), args);
    }

    @Override
    public void toBindPhone(Bundle args) {
        show(new MyBindPhoneFragment(), args);
    }

    @Override
    public void backToLogin() {
        // Pops every entry, leaving the SMS login fragment from doBusiness, which was never on the
        // back stack.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onLoginSuccess() {
        finish();
    }
}
