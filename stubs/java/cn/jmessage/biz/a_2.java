/* Stand-in for the IM SDK's state check: whether the SDK can reach its server now. */
package cn.jmessage.biz;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.jpush.im.android.api.JMessageClient;

public class a_2 {

    /** True when the SDK is initialised and the device has a connected network. */
    public static boolean h() {
        Context context = JMessageClient.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
