/* Plain stand-in for the crash-report SDK (a service not rebuilt here): it keeps its settings. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static UserStrategy strategy;

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy userStrategy) {
        strategy = userStrategy;
    }

    public static class UserStrategy {
        private String appChannel;
        private String appVersion;

        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String channel) {
            appChannel = channel;
            return this;
        }

        public UserStrategy setAppVersion(String version) {
            appVersion = version;
            return this;
        }
    }
}
