/* Stand-in for the IM SDK's registry of running downloads, so that one can be cancelled. */
package cn.jmessage.biz.e;

import cn.jmessage.biz.g.h;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class c {
    private static final c INSTANCE = new c();

    private final Map<List<Object>, d> running = new HashMap<List<Object>, d>();

    public static c a() {
        return INSTANCE;
    }

    /** Cancels the running download of the media for this message, if there is one. */
    public void a(h message, String mediaId) {
        d download;
        synchronized (running) {
            download = running.get(Arrays.<Object>asList(message, mediaId));
        }
        if (download != null) {
            download.cancel();
        }
    }

    void put(h message, String mediaId, d download) {
        synchronized (running) {
            running.put(Arrays.<Object>asList(message, mediaId), download);
        }
    }

    void remove(h message, String mediaId) {
        synchronized (running) {
            running.remove(Arrays.<Object>asList(message, mediaId));
        }
    }
}
