package com.rentelin.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Device, screen and app facts the SDK reports, and its configuration from the manifest.
 */
public class BasicInfoUtil {
    /** Set by RecordHelper.init(application, ST). */
    public static String ST;

    /** A {@code <meta-data>} value of the application's manifest entry, "" when absent. */
    public static String getConfiguration(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int px2dip(Context context, int px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    private static DisplayMetrics metrics() {
        return ToolUtil.gainContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** e.g. "1080*1920" */
    public static String getScreenResolution() {
        return getScreenWidth() + "*" + getScreenHeight();
    }

    public static long getTimeMs() {
        return System.currentTimeMillis();
    }

    private static String getAppVersion() {
        Context context = ToolUtil.gainContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The basic fields sent with a visual-tracking event: app key, product line, channel, the
     * current page, location, device and app version, screen and time.
     */
    public static Map<String, String> getBasicInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("ak", ToolUtil.getValueByKey("appKey", ""));
        info.put("pl", ToolUtil.getValueByKey("productLine", ""));
        info.put("ch", ToolUtil.getValueByKey("appChannel", ""));
        info.put("cp", ToolUtil.getValueByKey("activityName", ""));
        info.put("lot", ToolUtil.getValueByKey("longitude", ""));
        info.put("lat", ToolUtil.getValueByKey("latitude", ""));
        info.put("dm", Build.MODEL);
        info.put("osv", Build.VERSION.RELEASE);
        info.put("av", getAppVersion());
        info.put("sr", getScreenResolution());
        info.put("ddt", String.valueOf(getTimeMs()));
        return info;
    }
}
