/*
 * Exercises the SMS login screen reached through route sms_login, its image-code dialog, its
 * third-party login button and the region picker of SmsLoginActivity under Robolectric, against
 * the shared StubServer. Tests open a screen, type into its fields and click views by id through
 * small helpers, then wait with TestSupport.idleUntil for a toast, the dialog, or the activity
 * finishing. The codes a person would read off a phone or a picture come from the server's /stub
 * endpoints through stub(), so a test can type both a right and a wrong answer. Each test uses its
 * own phone number.
 */
package com.quarator.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarator.base.MyApplication;
import com.quarator.login.newlogin.smslogin.SmsLoginActivity;
import com.quarator.utils.JumpUtils;
import com.velsalio.bbc.TestSupport;
import com.velsalio.bbc.login.ReLoginActivity;

import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.campusapp.router.Router;
import stubserver.LoginApi;
import stubserver.StubServer;

/** The SMS login screen of route sms_login, its image-code challenge, WeChat login and region rule. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    /**
     * One server for the whole class; its store maps a saved token back to the phone it was issued
     * for.
     */
    private static final StubServer server = TestSupport.server();
    /**
     * Set first in each test; view(), text() and the dialog helpers all look views up in it.
     */
    private Activity screen;

    @Test
    public void newUserLogsInWithTheSmsCode() throws Exception {
        screen = open("sms_login");
        // The route resolves to ReLoginActivity, where the region row is hidden, unlike the
        // activity used in chosenRegionReplacesTheMainlandRule.
        assertTrue(screen instanceof ReLoginActivity);
        assertEquals(View.GONE, view(R.id.rl_phone_gjdq).getVisibility());
        click(R.id.tv_get_captcha);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Seven digits: not empty, so the format check gives the second toast.
        type(R.id.et_input_phone, "1380000");
        click(R.id.tv_get_captcha);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        String phone = "13700000401";
        type(R.id.et_input_phone, phone);
        click(R.id.tv_get_captcha);
        TestSupport.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(R.id.tv_get_captcha).endsWith("s")); // countdown running
        // The code the server sent to this number, as the user would read it.
        String code = stub("lastCode", phone);

        // A wrong code that can never equal the real one: 000000, or 111111 when 000000 is the
        // real code.
        type(R.id.et_input_validate_code, code.equals("000000") ? "111111" : "000000");
        click(R.id.tv_login);
        TestSupport.idleUntil(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        type(R.id.et_input_validate_code, code);
        click(R.id.tv_login);
        // The right code finishes the screen; the saved token must belong to this phone, and the
        // phone is also kept under loginPhone.
        TestSupport.idleUntil(screen::isFinishing);
        String token = MyApplication.getValueByKey("token", "");
        assertEquals(phone, server.store.byToken(token).phone);
        assertEquals(phone, MyApplication.getString("loginPhone", ""));
    }

    @Test
    public void imageCodeIsAskedAfterTooManyRequests() throws Exception {
        screen = open("sms_login");
        String phone = "13700000402";
        type(R.id.et_input_phone, phone);
        for (int i = 0; i < 2; i++) { // two codes pass without an image code, the countdown between them
            click(R.id.tv_get_captcha);
            // Each request starts a countdown whose text ends in "s"; idling the main looper for
            // 61 seconds runs it out so the button resets and can be clicked again.
            TestSupport.idleUntil(() -> text(R.id.tv_get_captcha).endsWith("s"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals("重新获取", text(R.id.tv_get_captcha));
        }
        // The third request for this number gets the image-code dialog instead of an SMS.
        click(R.id.tv_get_captcha);
        TestSupport.idleUntil(() -> dialog() != null && image() != null);
        // Checks that a real bitmap was decoded, not an empty drawable.
        assertTrue(((BitmapDrawable) image()).getBitmap().getWidth() > 0);

        Drawable first = image();
        dialogView().findViewById(R.id.iv_img_verification_code).performClick(); // a tap brings a new picture
        // Compared by identity, so any newly set drawable counts as a new picture.
        TestSupport.idleUntil(() -> image() != first);

        String answer = stub("lastImageCode", phone);
        // A wrong answer built like the SMS one: 0000, or 1111 when 0000 is right.
        typeInDialog(answer.equals("0000") ? "1111" : "0000");
        TextView error = dialogView().findViewById(R.id.tv_img_verification_error);
        TestSupport.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("图片验证码错误", error.getText().toString());
        TestSupport.idleUntil(() -> !"null".equals(stub("lastImageCode", phone))); // a fresh picture after the miss

        // The answer is read again because the miss brought a new picture.
        typeInDialog(stub("lastImageCode", phone));
        TestSupport.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // A right answer closes the dialog and sends the SMS, which starts the countdown again.
        TestSupport.idleUntil(() -> dialog() == null);
        assertTrue(text(R.id.tv_get_captcha).endsWith("s"));
    }

    @Test
    public void wechatLoginBindsUnknownAccountsAndLogsInKnownOnes() {
        screen = open("sms_login");
        click(R.id.ll_wechat);
        // No package com.tencent.mm is installed yet, so the click only shows a toast.
        assertEquals("您还没有安装微信客户端", ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a PackageInfo with that package name is enough for the next click to go on
        // with the login.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        click(R.id.ll_wechat);
        Intent[] bind = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one-element array keeps the
        // first one the lambda sees.
        TestSupport.idleUntil(() -> (bind[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // An unknown account is sent to the union_bind_phone route, carrying unionLoginId, and the
        // user stays logged out.
        assertEquals(Router.getActivity(MyApplication.getRouterUrl("union_bind_phone")).getName(), bind[0].getComponent().getClassName());
        String unionLoginId = bind[0].getStringExtra("unionLoginId");
        assertFalse(MyApplication.getIsLogin());

        LoginApi.UNIONS.get(unionLoginId).phone = "13700000403"; // what the bind screen does on the server
        // The same union id now has a phone, so the login completes and the screen finishes.
        click(R.id.ll_wechat);
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals("13700000403", server.store.byToken(MyApplication.getValueByKey("token", "")).phone);
    }

    @Test
    public void chosenRegionReplacesTheMainlandRule() throws Exception {
        // Built directly instead of through the route, because this activity shows the region
        // field.
        screen = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        click(R.id.et_input_phone_gjdq);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Clicking the field opens the region list in a PopupWindow; choosing an entry closes it
        // and writes the entry's name into the field.
        assertTrue(popup.isShowing());
        ViewGroup list = (ViewGroup) popup.getContentView();
        list.getChildAt(1).performClick(); // 中国香港 +852
        assertFalse(popup.isShowing());
        assertEquals("中国香港", text(R.id.et_input_phone_gjdq));

        // Under the chosen region the 11-digit mainland number fails the format check while the
        // 8-digit number passes.
        type(R.id.et_input_phone, "13700000404");
        click(R.id.tv_get_captcha);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.et_input_phone, "51234567");
        click(R.id.tv_get_captcha);
        TestSupport.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The six-digit code is stored under the number as typed, with no region prefix.
        assertEquals(6, stub("lastCode", "51234567").length());
    }

    /**
     * JumpUtils only starts an intent; open() takes that intent back from the shadow application
     * and builds and sets up the activity class it names, so the test gets the screen the route
     * really maps to.
     */
    private static Activity open(String route) {
        JumpUtils.ToActivity(route);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** What the stand-in shows a person: the SMS on the phone, the digits in the picture. */
    private static String stub(String what, String phone) {
        // NO_PROXY sends the request straight to the local port; the body comes back as text, and
        // callers treat the text "null" as no value yet.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/stub/" + what + "?mobile=" + phone)
                .openConnection(Proxy.NO_PROXY).getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private DialogFragment dialog() {
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("ImgVerificationCodeDialogFragment");
        // Null both when no fragment has this tag and when the fragment is no longer added, so
        // dialog() == null means the dialog is closed.
        return dialog != null && dialog.isAdded() ? dialog : null;
    }

    private View dialogView() {
        // Fails with a NullPointerException if the dialog is not showing, so callers wait for
        // dialog() first.
        return dialog().getView();
    }

    private Drawable image() {
        return ((ImageView) dialogView().findViewById(R.id.iv_img_verification_code)).getDrawable();
    }

    private void typeInDialog(String code) {
        ((TextView) dialogView().findViewById(R.id.et_img_verification_code)).setText(code);
        dialogView().findViewById(R.id.tv_img_verification_confirm).performClick();
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void click(int id) {
        view(id).performClick();
    }
}
