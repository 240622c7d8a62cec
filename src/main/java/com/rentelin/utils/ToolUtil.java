package com.rentelin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's persistent key-value store (tokens, config, version, device id ...), kept in its own
 * SharedPreferences file. Each key keeps one type; a missing key gives the default.
 */
public class ToolUtil {
    private static final String STORE = "rentelin_sdk";
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context gainContext() {
        return context;
    }

    private static SharedPreferences store() {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public static void putValueByKey(String key, String value) {
        store().edit().putString(key, value).apply();
    }

    public static void putValueByKey(String key, boolean value) {
        store().edit().putBoolean(key, value).apply();
    }

    public static void putValueByKey(String key, int value) {
        store().edit().putInt(key, value).apply();
    }

    public static String getValueByKey(String key, String def) {
        return store().getString(key, def);
    }

    public static boolean getValueByKey(String key, boolean def) {
        return store().getBoolean(key, def);
    }

    public static int getValueByKey(String key, int def) {
        return store().getInt(key, def);
    }
}
