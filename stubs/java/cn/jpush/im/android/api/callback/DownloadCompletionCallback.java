/* Stand-in for the IM SDK's download callback; it is called on the main thread. */
package cn.jpush.im.android.api.callback;

import java.io.File;

public abstract class DownloadCompletionCallback {

    /**
     * @param responseCode 0 when the file is there, else the SDK's error code
     * @param file         the downloaded file, or null
     */
    public abstract void onComplete(int responseCode, String responseMessage, File file);
}
