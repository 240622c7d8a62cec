/* Plain stand-in for the IM SDK's entry point (a service not rebuilt here): init keeps the context. */
package cn.jpush.im.android.api;

import android.content.Context;

public class JMessageClient {
    private static Context context;
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        cn.jmessage.biz.b_2.j = context;
    }

    /** The application context given to init, or null before it. */
    public static Context getContext() {
        return context;
    }
}
