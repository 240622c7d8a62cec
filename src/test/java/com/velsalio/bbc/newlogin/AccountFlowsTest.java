/*
 * Runs register, forgot-password and bind-phone flows end to end through the screens each route
 * opens. Each test types into fields and clicks as a user would, gets the verification code the
 * stub server sent, then checks the toast shown and the users held in the server's Store. The
 * server is static in LoginScreens and so is shared by every test in the JVM; each test uses its
 * own phone numbers, so users left in the store by another test don't change its result.
 */
package com.velsalio.bbc.newlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quarator.base.MyApplication;
import com.velsalio.bbc.R;
import com.velsalio.bbc.TestSupport;
import com.velsalio.bbc.login.ReLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.LoginApi;
import stubserver.Store;

/** Register, forgot password and bind phone, each opened by its route. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest extends LoginScreens {

    @Test
    public void newUserRegistersWithCodeThenPassword() {
        screen = open("register_first", null);
        assertTrue(screen instanceof NewRegisterActivity);
        // On this route the rl_phone_gjdq row is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_phone_gjdq).getVisibility());
        String phone = "13700000501";
        type(R.id.et_input_validate_code, sendCode(phone));
        click(R.id.tv_next);
        // Kept so the test can check that the first step finished once the second one opened.
        Activity first = screen;
        screen = next();
        assertTrue(screen instanceof NewRegisterSetPwdActivity);
        assertTrue(first.isFinishing());
        assertEquals(phone, text(R.id.tv_phone));

        type(R.id.et_input_password, "tea-time-1");
        type(R.id.et_input_password_again, "tea-time-1");
        click(R.id.tv_confirm_password);
        // Registering asks the server, so the screen closes only after its answer has been handled
        // on the main looper.
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, loggedIn().phone);
        assertEquals("tea-time-1", loggedIn().password);
        assertEquals(phone, MyApplication.getString("loginPhone", ""));
    }

    @Test
    public void registerRefusesTakenPhoneMissingFieldsAndMismatchedRepeat() {
        // Puts this phone in the store first, so registering it must be refused.
        server.store.userOf("13700000502");
        screen = open("register_first", null);
        type(R.id.et_input_validate_code, sendCode("13700000502"));
        click(R.id.tv_next);
        awaitToast("该手机号已注册");
        assertFalse(screen.isFinishing());

        type(R.id.et_input_phone, "13700000503");
        type(R.id.et_input_validate_code, "");
        click(R.id.tv_next);
        // Read right after the click with no wait, so the empty code is refused on the click
        // itself, without asking the server.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(R.id.et_input_validate_code, sendCode("13700000503"));
        click(R.id.tv_next);
        screen = next();
        click(R.id.tv_confirm_password);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(R.id.et_input_password, "tea-time-1");
        click(R.id.tv_confirm_password);
        assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
        type(R.id.et_input_password_again, "tea-time-2");
        click(R.id.tv_confirm_password);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // Neither the refused repeat nor the earlier errors created a user or opened another
        // screen.
        assertFalse(server.store.usersByPhone.containsKey("13700000503"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void statementOpensTheRegisterAgreement() {
        screen = open("register_first", null);
        click(R.id.tv_statement);
        screen = next();
        assertTrue(screen instanceof UserProtocolActivity);
        // The intent's entryType goes on to the loaded page as its query parameter.
        assertEquals(11, screen.getIntent().getIntExtra("entryType", 0));
        WebView page = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(MyApplication.H5URL + "/agreement/protocol.html?entryType=11", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void forgotPasswordReplacesTheStoredPassword() {
        Store.User user = server.store.userOf("13700000504");
        // A known old password, so the final check shows it was replaced.
        user.password = "old-pass-1";
        screen = open("forget_psd", null);
        // 13700000505 has no user in the store, so the server refuses it.
        type(R.id.et_input_validate_code, sendCode("13700000505"));
        click(R.id.tv_next);
        awaitToast("该手机号尚未注册");

        type(R.id.et_input_validate_code, sendCode("13700000504"));
        click(R.id.tv_next);
        screen = next();
        assertTrue(screen instanceof NewForgetSetPwdActivity);
        type(R.id.et_input_password, "new-pass-1");
        type(R.id.et_input_password_again, "new-pass-1");
        click(R.id.tv_confirm_password);
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals("密码已修改，请用新密码登录", ShadowToast.getTextOfLatestToast());
        assertEquals("new-pass-1", user.password);
    }

    @Test
    public void boundPhoneLetsTheNextWechatLoginIn() {
        installWechat();
        screen = open("sms_login", null);
        click(R.id.ll_wechat);
        screen = next();
        assertTrue(screen instanceof NewBindPhoneActivity);
        // The id the bind screen was opened with; it keys the account in LoginApi.UNIONS that the
        // bind must change.
        String unionLoginId = screen.getIntent().getStringExtra("unionLoginId");
        String code = sendCode("13700000506");
        // Types whichever of the two values differs from the real code, so the bind surely fails.
        type(R.id.et_input_validate_code, code.equals("000000") ? "111111" : "000000");
        click(R.id.tv_bind);
        awaitToast("验证码错误或已失效");
        // The failed bind left the account without a phone.
        assertNull(LoginApi.UNIONS.get(unionLoginId).phone);

        type(R.id.et_input_validate_code, code);
        click(R.id.tv_bind);
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals("13700000506", LoginApi.UNIONS.get(unionLoginId).phone);
        assertEquals("13700000506", loggedIn().phone);

        // Clearing the token logs out, so sms_login now opens ReLoginActivity.
        MyApplication.putValueByKey("token", null);
        screen = open("sms_login", null);
        assertTrue(screen instanceof ReLoginActivity);
        click(R.id.ll_wechat);
        TestSupport.idleUntil(screen::isFinishing);
        // With a phone bound, the wechat login logs in directly, with no bind screen.
        assertEquals("13700000506", loggedIn().phone);
    }
}
