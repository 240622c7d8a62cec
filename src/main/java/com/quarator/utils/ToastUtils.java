package com.quarator.utils;

import android.widget.Toast;

import com.quarator.base.MyApplication;

/**
 * Toasts through the application context, so they work from any screen or callback.
 */
public class ToastUtils {
    public static void showShort(String message) {
        if (message != null && message.length() > 0) {
            Toast.makeText(MyApplication.gainContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(String message) {
        showShort(message);
    }

    public static void showToast(int resId) {
        showShort(MyApplication.gainContext().getString(resId));
    }

    public static void showStr(String message) {
        if (message != null && message.length() > 0) {
            Toast.makeText(MyApplication.gainContext(), message, Toast.LENGTH_LONG).show();
        }
    }
}
