package com.velsalio.bbc;

import com.velsalio.bbc.app.App;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;

/**
 * The app as each test runs it: App itself, which leaves EventBus's shared registry after the test,
 * since Robolectric makes a new application for every test in one process.
 */
public class TestApp extends App implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        EventBus.getDefault().unregister(this);
    }
}
