/*
 * Stand-in for the Alibaba IM SDK's process helper: the checks compare the running process name
 * with the package name, as the app's initialisation needs.
 */
package com.alibaba.wxlib.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

public class SysUtil {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    private static String processName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    /** The IM SDK's TCMS service runs in the process named "<package>:TcmsService". */
    public static boolean isTCMSServiceProcess(Context context) {
        return (context.getPackageName() + ":TcmsService").equals(processName(context));
    }

    public static boolean isMainProcess() {
        return application != null && application.getPackageName().equals(processName(application));
    }
}
