/* Plain stand-in for the Alibaba IM SDK (a service not rebuilt here): init keeps the app key. */
package com.alibaba.mobileim;

import android.content.Context;

public class YWAPI {
    private static String appKey;

    public static void init(Context context, String key) {
        appKey = key;
    }
}
