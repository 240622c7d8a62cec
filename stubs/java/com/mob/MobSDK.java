/*
 * Plain stand-in for the Mob SDK (a service not rebuilt here): it keeps the context for ShareSDK.
 * Like the real SDK, which starts with the app, it falls back to the running application before
 * init is called.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("no application", e);
            }
        }
        return context;
    }
}
