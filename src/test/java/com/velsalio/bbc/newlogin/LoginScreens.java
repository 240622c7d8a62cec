/*
 * Drives the login screens the way a user does. The static server is the shared stub server, set
 * as proxy when the class loads; screen is the activity under test, and type, click, text and
 * sendCode all act on it, so a test must set it from open or next first. open starts a route and
 * builds the activity its intent names; next waits until the current screen has started another
 * one. stub asks the server's own endpoint for what it sent, such as the last code for a phone.
 */
package com.velsalio.bbc.newlogin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.quarator.base.MyApplication;
import com.quarator.utils.JumpUtils;
import com.velsalio.bbc.R;
import com.velsalio.bbc.TestSupport;

import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** A user's hands on the login screens: open a route, type, click, read the SMS the server sent. */
abstract class LoginScreens {
    /**
     * Initialized when a subclass first loads, so the proxy is set before any test opens a screen.
     */
    static final StubServer server = TestSupport.server();
    Activity screen;

    static Activity open(String route, Bundle extras) {
        JumpUtils.ToActivity(route, extras);
        // setup takes the activity through create, start and resume, so its views are ready for
        // typing and clicking.
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The screen the current one opened, once it has. */
    static Activity next() {
        // A one-slot array, because the lambda can't assign a local variable.
        Intent[] started = new Intent[1];
        TestSupport.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return start(started[0]);
    }

    private static Activity start(Intent intent) {
        try {
            // The intent must name a component class; one started by action alone fails here.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Get code (after any countdown) for the phone typed in; returns the SMS the phone receives. */
    String sendCode(String phone) {
        // A get-code button that can't be clicked means a countdown is running; advancing the main
        // looper's clock 61 seconds lets it end.
        if (!screen.findViewById(R.id.tv_get_captcha).isClickable()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        }
        type(R.id.et_input_phone, phone);
        // Without the reset, a code-sent toast from an earlier request would satisfy the wait at
        // once.
        ShadowToast.reset();
        click(R.id.tv_get_captcha);
        TestSupport.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return stub("lastCode", phone);
    }

    static String stub(String what, String phone) {
        // NO_PROXY connects straight to the server's port instead of through the JVM-wide proxy
        // setting.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/stub/" + what + "?mobile=" + phone)
                .openConnection(Proxy.NO_PROXY).getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** The user the app now holds a token of. */
    static Store.User loggedIn() {
        // With no token stored, the lookup is made with an empty string.
        return server.store.byToken(MyApplication.getValueByKey("token", ""));
    }

    /** Waits for the toast after an action that asks the server. */
    static void awaitToast(String text) {
        TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    void click(int id) {
        screen.findViewById(id).performClick();
    }
}
