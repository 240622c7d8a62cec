/*
 * Holds app-wide settings as mutable statics and the application context set in onCreate, and
 * wraps one SharedPreferences file in string-only accessors. Every value is stored as a string via
 * String.valueOf, so numbers are parsed back by their getters. The store accessors need onCreate
 * to have run first, since store() reads the static context.
 */
package com.quarator.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.quarator.debug.Environment;

/**
 * Base application: the static settings the app fills in, and one persistent key-value store
 * that every accessor below reads and writes.
 */
public class MyApplication extends Application {
    public static String BASE_URL = "";
    public static String COMPANY_ID = "";
    public static String H5URL = "";
    public static String SCHEME = "";
    public static boolean IS_ONLINE;
    public static String APP_KEY = "";
    public static String VERSION_NAME = "";
    /** Identity type sent with the user-info request: the app's buyers. */
    public static final String IDENTITY_TYPE_CODE = "1";

    private static final String STORE = "bbc_store";
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context gainContext() {
        return context;
    }

    /**
     * Looked up on every call rather than cached; private mode keeps the file to this app.
     */
    private static SharedPreferences store() {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public static String getValueByKey(String key, String def) {
        return store().getString(key, def);
    }

    public static String getString(String key, String def) {
        return getValueByKey(key, def);
    }

    public static void putValueByKey(String key, Object value) {
        // A null value is passed on as null, which removes the key; apply writes to disk in the
        // background, but a read right after already sees the new value.
        store().edit().putString(key, value == null ? null : String.valueOf(value)).apply();
    }

    /** The route-table key of a route name; links have to build it the same way. */
    public static String getRouterUrl(String name) {
        return SCHEME + "://" + name;
    }

    public static boolean getIsLogin() {
        String token = getValueByKey("token", "");
        return token != null && token.length() > 0;
    }

    public static int getMesageCount() {
        // A stored value that is not a number, e.g. "abc", gives 0 instead of throwing.
        try {
            return Integer.parseInt(getValueByKey("messageCount", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Environment getCurrentEnvironment() {
        Environment environment = new Environment();
        // Each field falls back to its matching static when nothing was saved, so the first call
        // returns BASE_URL, H5URL and COMPANY_ID as they are.
        environment.setBaseUrl(getValueByKey("env_baseUrl", BASE_URL));
        environment.setH5Url(getValueByKey("env_h5Url", H5URL));
        environment.setCompanyId(getValueByKey("env_companyId", COMPANY_ID));
        return environment;
    }

    public static void setCurrentEnvironment(Environment environment) {
        putValueByKey("env_baseUrl", environment.getBaseUrl());
        putValueByKey("env_h5Url", environment.getH5Url());
        putValueByKey("env_companyId", environment.getCompanyId());
    }
}
