/*
 * Tests the login route, whose steps are fragments swapped into fl_user_login inside one
 * UserLoginActivity. Each test opens the route, then types, clicks and waits with awaitShown until
 * the next step's fragment is in place with its view, since fragment changes and server answers
 * are handled on the main looper. The outcome is read from the server's store, the activity's
 * finishing state or its back stack.
 */
package com.velsalio.bbc.newlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.velsalio.bbc.R;
import com.velsalio.bbc.TestSupport;
import com.velsalio.bbc.login.loginfragment.MyBindPhoneFragment;
import com.velsalio.bbc.login.loginfragment.MyForgetPsdFragment;
import com.velsalio.bbc.login.loginfragment.MyForgetPsdSecondFragment;
import com.velsalio.bbc.login.loginfragment.MyRegisterFirstFragment;
import com.velsalio.bbc.login.loginfragment.MySetPasswordFragment;
import com.velsalio.bbc.login.loginfragment.MySmsLoginFragment;
import com.velsalio.bbc.login.loginfragment.MySmsLoginSecondFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Route login, its flows run through the My*Fragment screens. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest extends LoginScreens {

    @Test
    public void smsLoginInTwoStepsLogsInAndCloses() {
        screen = open("login", null);
        assertTrue(screen instanceof UserLoginActivity);
        assertTrue(shown() instanceof MySmsLoginFragment);
        type(R.id.et_input_phone, "");
        click(R.id.tv_login);
        // Read at once after the click, so an empty phone is refused without asking the server.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(R.id.et_input_phone, "13700000601");
        click(R.id.tv_login);
        awaitShown(MySmsLoginSecondFragment.class);
        assertEquals("13700000601", text(R.id.et_input_phone));
        // The second step keeps the phone and starts the code countdown, so the button's text ends
        // in "s".
        assertTrue(text(R.id.tv_get_captcha).endsWith("s"));
        click(R.id.tv_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The code is read straight from the server, because the click on step one already sent
        // it.
        type(R.id.et_input_validate_code, stub("lastCode", "13700000601"));
        click(R.id.tv_login);
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals("13700000601", loggedIn().phone);
    }

    @Test
    public void registerAndForgotPasswordRunThroughTheirFragments() {
        screen = open("login", null);
        // tv_right_text opens the register step.
        click(R.id.tv_right_text);
        awaitShown(MyRegisterFirstFragment.class);
        type(R.id.et_input_validate_code, sendCode("13700000602"));
        click(R.id.tv_next);
        awaitShown(MySetPasswordFragment.class);
        type(R.id.et_input_password, "tea-time-1");
        type(R.id.et_input_password_again, "tea-time-1");
        click(R.id.tv_confirm_password);
        TestSupport.idleUntil(screen::isFinishing);
        Store.User user = loggedIn();
        assertEquals("13700000602", user.phone);
        assertEquals("tea-time-1", user.password);

        screen = open("login", null);
        click(R.id.tv_psd_login);
        awaitShown(MyForgetPsdFragment.class);
        click(R.id.rl_big_back); // back returns to the previous step
        awaitShown(MySmsLoginFragment.class);
        click(R.id.tv_psd_login);
        awaitShown(MyForgetPsdFragment.class);
        type(R.id.et_input_validate_code, sendCode("13700000602"));
        click(R.id.tv_next);
        awaitShown(MyForgetPsdSecondFragment.class);
        type(R.id.et_input_password, "new-pass-1");
        type(R.id.et_input_password_again, "new-pass-1");
        click(R.id.tv_confirm_password);
        awaitShown(MySmsLoginFragment.class);
        // Resetting the password returns to the SMS step with an empty back stack, and the
        // activity stays open.
        assertEquals(0, ((FragmentActivity) screen).getSupportFragmentManager().getBackStackEntryCount());
        // The user read from the store earlier shows the new password, so the reset changes that
        // same object.
        assertEquals("new-pass-1", user.password);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void unknownWechatAccountBindsAPhoneInTheLoginScreen() {
        installWechat();
        screen = open("login", null);
        click(R.id.ll_wechat);
        // Here the bind step opens as a fragment inside the login screen, not as a screen of its
        // own.
        awaitShown(MyBindPhoneFragment.class);
        type(R.id.et_input_validate_code, sendCode("13700000603"));
        click(R.id.tv_bind);
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals("13700000603", loggedIn().phone);
    }

    @Test
    public void regionPickedOnStepOneChecksTheResentCode() {
        screen = open("login", null);
        click(R.id.et_input_phone_gjdq);
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .getChildAt(1).performClick(); // 中国香港 +852
        type(R.id.et_input_phone, "91234567");
        click(R.id.tv_login);
        awaitShown(MySmsLoginSecondFragment.class);
        // The button is still counting down from step one, so sendCode advances the clock before
        // asking again.
        type(R.id.et_input_validate_code, sendCode("91234567")); // resent once the countdown is over
        click(R.id.tv_login);
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals("91234567", loggedIn().phone);
    }

    private Fragment shown() {
        // The fragment now in the step container.
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fl_user_login);
    }

    private void awaitShown(Class<? extends Fragment> step) {
        // Also waits for the fragment's view, since findViewById on the activity finds the step's
        // fields only once that view is attached.
        TestSupport.idleUntil(() -> step.isInstance(shown()) && shown().getView() != null);
    }
}
