/* Stand-in for the IM SDK's downloader: fetches a media file from the IM media store (served by the
   stand-in server, stubserver.MediaApi) into the app's files and reports through the callback. */
package cn.jmessage.biz.e;

import cn.jmessage.biz.b_2;
import cn.jmessage.biz.g.h;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.CRC32;

public class d {
    /** The media store; a media id ("/video/<resource id>") is appended. */
    public static final String MEDIA_STORE = "http://media.im.example/im/media";
    /** The media store could not be reached or answered with an error. */
    public static final int DOWNLOAD_FAILED = 871311;
    /** The downloaded file's CRC32 is not the one the message gave. */
    public static final int CRC_MISMATCH = 871312;
    public static final int DOWNLOAD_CANCELLED = 871313;

    /** What the sender said about the file. */
    public static class a {
        /** CRC32 of the file. */
        public long a;
        /** Hash of the file (not checked). */
        public String b;
    }

    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    /** Downloads an image (a thumb) into files/im/image, checking its CRC32. */
    public void a(h message, String mediaId, a param, DownloadCompletionCallback callback) {
        fetch(message, mediaId, param.a, "image", callback);
    }

    /** Downloads a file (a video) into files/im/file, checking its CRC32. */
    public void b(h message, String mediaId, a param, DownloadCompletionCallback callback) {
        fetch(message, mediaId, param.a, "file", callback);
    }

    /**
     * Downloads a voice file into files/im/voice.
     *
     * @param overwrite false: a file already downloaded for this media id is reported as it is
     */
    public void a(h message, String mediaId, DownloadCompletionCallback callback, boolean overwrite) {
        File target = target(mediaId, "voice");
        if (!overwrite && target.isFile()) {
            callback.onComplete(0, "file already downloaded", target);
            return;
        }
        fetch(message, mediaId, null, "voice", callback);
    }

    void cancel() {
        cancelled = true;
        HttpURLConnection open = connection;
        if (open != null) {
            open.disconnect();
        }
    }

    private File target(String mediaId, String folder) {
        File dir = new File(b_2.j.getFilesDir(), "im/" + folder);
        dir.mkdirs();
        return new File(dir, mediaId.substring(mediaId.lastIndexOf('/') + 1));
    }

    private void fetch(h message, String mediaId, Long crc32, String folder, DownloadCompletionCallback callback) {
        File target = target(mediaId, folder);
        File part = new File(target.getPath() + ".part");
        c.a().put(message, mediaId, this);
        try {
            connection = (HttpURLConnection) new URL(MEDIA_STORE + mediaId).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                callback.onComplete(DOWNLOAD_FAILED, "media store answered " + status, null);
                return;
            }
            CRC32 crc = new CRC32();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    crc.update(buffer, 0, n);
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (crc32 != null && crc.getValue() != crc32) {
                part.delete();
                callback.onComplete(CRC_MISMATCH, "crc32 of the download differs", null);
                return;
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
            callback.onComplete(0, "download completed", target);
        } catch (IOException e) {
            part.delete();
            if (cancelled) {
                callback.onComplete(DOWNLOAD_CANCELLED, "download cancelled", null);
            } else {
                callback.onComplete(DOWNLOAD_FAILED, "download failed: " + e, null);
            }
        } finally {
            c.a().remove(message, mediaId);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
