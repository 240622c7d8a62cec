/* Stand-in for the IM SDK's checks before a call (is the SDK initialised) and its callback dispatch
   (results reach the caller on the main thread). */
package cn.jmessage.biz.k;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;

import java.io.File;

public class b {
    /** The SDK was not initialised (JMessageClient.init). */
    public static final int SDK_NOT_INITIALISED = 871308;

    /**
     * Whether the SDK is initialised. When it is not, logs the call and reports
     * {@link #SDK_NOT_INITIALISED} to the callback, if one is given.
     */
    public static boolean b(String method, DownloadCompletionCallback callback) {
        if (JMessageClient.getContext() != null) {
            return true;
        }
        cn.jmessage.a.c.c.f("JMessage", "SDK not initialised, call refused: " + method);
        if (callback != null) {
            a(callback, SDK_NOT_INITIALISED, "SDK not initialised");
        }
        return false;
    }

    /** Check before a download: a callback to report to, and the SDK initialised. */
    public static boolean a(String method, DownloadCompletionCallback callback) {
        if (callback == null) {
            cn.jmessage.a.c.c.f("JMessage", "no callback given, call refused: " + method);
            return false;
        }
        return b(method, callback);
    }

    public static void a(DownloadCompletionCallback callback, int code, String message) {
        a(callback, code, message, null);
    }

    /** Hands the result to the callback on the main thread. */
    public static void a(final DownloadCompletionCallback callback, final int code, final String message, final File file) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(code, message, file);
            }
        });
    }
}
