/*
 * Checks what App sets up at start and how routes open screens. The static block starts the stub
 * server and sets it as the HTTP proxy before either test runs. The first test reads the app's
 * shared preferences, the current environment and the route registry. The second starts routes
 * through JumpUtils, takes each started intent from the shadow application, then builds the web
 * screen from its intent and reads the URL its WebView last loaded.
 */
package com.velsalio.bbc.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quarator.base.MyApplication;
import com.quarator.utils.JumpUtils;
import com.velsalio.bbc.TestSupport;
import com.velsalio.bbc.login.ReLoginActivity;
import com.velsalio.bbc.productDetail.goodscombination.GoodsCombinationActivity;
import com.velsalio.bbc.webview.MyWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.campusapp.router.Router;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static {
        // Runs once when the class loads, so the proxy is already set when Robolectric creates the
        // application for the first test.
        TestSupport.server();
    }

    /** App.onCreate stores the environment it set and registers the route table under the scheme. */
    @Test
    public void startStoresEnvironmentAndRegistersRoutes() {
        App app = (App) RuntimeEnvironment.getApplication();
        SharedPreferences store = app.getSharedPreferences("bbc_store", 0);
        assertEquals("http://api.shop.example", store.getString("env_baseUrl", null));
        assertEquals("2913", MyApplication.getCurrentEnvironment().getCompanyId());
        assertEquals("prodcf://sms_login", MyApplication.getRouterUrl("sms_login"));
        assertEquals(ReLoginActivity.class, Router.getActivity("prodcf://sms_login"));
    }

    /** A route opened with a bundle carries its extras; a link opens the web screen on its URL. */
    @Test
    public void routesCarryExtrasAndLinksOpenWebScreen() {
        Bundle extras = new Bundle();
        extras.putString("name", "Tea set");
        JumpUtils.ToActivity("selective_collocation", extras);
        // getNextStartedActivity takes the oldest started intent not yet read, so each call here
        // returns the one intent from the jump just before it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoodsCombinationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Tea set", intent.getStringExtra("name"));

        JumpUtils.linkJump(MyApplication.H5URL + "/my/collect.html");
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyWebActivity.class.getName(), intent.getComponent().getClassName());
        MyWebActivity web = Robolectric.buildActivity(MyWebActivity.class, intent).setup().get();
        // The WebView is expected to be the first child of the content root; the cast fails if the
        // screen puts another view there.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://api.shop.example/my/collect.html", shadowOf(view).getLastLoadedUrl());
    }
}
