package com.quarator.utils;

import android.os.Bundle;

import com.quarator.base.MyApplication;

import cn.campusapp.router.Router;

/**
 * Opens screens by route name, under the same key App registered them with, and H5 links in the
 * web screen.
 */
public class JumpUtils {
    public static void ToActivity(String route) {
        ToActivity(route, null);
    }

    public static void ToActivity(String route, Bundle extras) {
        Router.open(MyApplication.gainContext(), MyApplication.getRouterUrl(route), extras);
    }

    /** A link in the app's scheme goes to its route; any other opens the web screen on it. */
    public static void linkJump(String url) {
        if (url != null && url.startsWith(MyApplication.SCHEME + "://")) {
            Router.open(MyApplication.gainContext(), url, null);
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("url", url);
        ToActivity("h5", extras);
    }
}
