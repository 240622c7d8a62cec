/* Stand-in for the IM SDK's logger. */
package cn.jmessage.a.c;

import android.util.Log;

public class c {

    public static void f(String tag, String message) {
        Log.w(tag, message);
    }
}
