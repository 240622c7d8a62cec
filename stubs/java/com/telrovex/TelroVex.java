/* Plain stand-in for the customer-service SDK's entry point (a service not rebuilt here). */
package com.telrovex;

import android.content.Context;

public class TelroVex {
    private static Context context;

    public static void initApp(Context ctx) {
        context = ctx;
    }
}
