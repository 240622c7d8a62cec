/* Plain stand-in for the push SDK (a service not rebuilt here): init only records the context. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
