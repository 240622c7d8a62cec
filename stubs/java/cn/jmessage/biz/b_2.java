/* Stand-in for the IM SDK's global state: the application context, set by JMessageClient.init. */
package cn.jmessage.biz;

import android.content.Context;

public class b_2 {
    public static Context j;
}
