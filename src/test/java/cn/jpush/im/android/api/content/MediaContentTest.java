/*
 * Exercises the IM SDK's VideoContent and VoiceContent under Robolectric. A sent content's upload
 * objects are posted to the media store, a clone stripped of local info stands in for the
 * receiver's copy, and its downloads are checked by CRC32 against the original bytes. The await
 * helper turns each callback-based download into a blocking step. Failure paths cover bad source
 * files, an unreachable proxy, no active network and stored bytes that do not match.
 */
package cn.jpush.im.android.api.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.jmessage.biz.e.d;
import cn.jmessage.biz.g.h;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.subcontent.UploadObject;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;

import com.velsalio.bbc.TestSupport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Video and voice contents of the IM SDK (App running, so the SDK is initialised). */
@RunWith(RobolectricTestRunner.class)
public class MediaContentTest {

    /**
     * Volatile so values written by the callback from any thread are seen by the polling check.
     */
    static class Result extends DownloadCompletionCallback {
        volatile Integer code;
        volatile File file;

        @Override
        public void onComplete(int responseCode, String responseMessage, File file) {
            // The file is written before the code, so once await sees a non-null code the file is
            // already visible.
            this.file = file;
            this.code = responseCode;
        }
    }

    /**
     * Starts the download with a fresh Result and gives idleUntil the check that its code has been
     * set.
     */
    private static Result await(Consumer<DownloadCompletionCallback> download) {
        Result result = new Result();
        download.accept(result);
        TestSupport.idleUntil(() -> result.code != null);
        return result;
    }

    private static File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the bytes repeatable: two files of the same size get the
        // same content, and a size of 0 writes an empty file.
        new Random(size).nextBytes(bytes);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static long crc(File file) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(Files.readAllBytes(file.toPath()));
        return crc.getValue();
    }

    /** The sender's part: each file goes to the media store under its media id. */
    private static void upload(String mediaId, String path) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(d.MEDIA_STORE + mediaId).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(Files.readAllBytes(new File(path).toPath()));
        }
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void videoGoesThroughTheMediaStoreToTheReceiver() throws Exception {
        TestSupport.server();
        File clip = file("clip.mp4", 300_000);
        VideoContent sent = new VideoContent(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), "png", clip, null, 12);
        List<UploadObject> objects = sent.ObjectsNeedUpload();
        // Two upload objects; the first carries the clip's CRC32, so index 0 is the video file.
        assertEquals(2, objects.size());
        assertEquals(crc(clip), objects.get(0).media_crc32.longValue());
        assertEquals(300_000, sent.getMediaFileSize());
        assertEquals("mp4", sent.getFormat());
        assertTrue(sent.getVideoMediaID().startsWith("/video/"));
        assertTrue(sent.getThumbMediaId().startsWith("/image/"));
        assertEquals(new File(sent.getThumbLocalPath()).length(), sent.getThumbFsize());
        assertEquals("png", sent.getThumbFormat());
        assertEquals(crc(new File(sent.getThumbLocalPath())), sent.getThumbCrc32().longValue());

        // Plays the sender: every object is posted under its media id before the receiver side
        // downloads.
        for (UploadObject object : objects) {
            upload(object.media_id, object.local_path);
        }
        // The clone with local info cleared acts as the receiver's copy; sent keeps its own paths,
        // as the last assert checks.
        VideoContent travelling = (VideoContent) sent.clone();
        travelling.clearLocalInfosWhenSend();
        h message = new h(MessageDirect.receive, travelling);

        Result thumb = await(callback -> travelling.downloadThumbImage(message, callback));
        assertEquals(0, (int) thumb.code);
        assertEquals(sent.getThumbCrc32().longValue(), crc(thumb.file));
        assertEquals(MessageStatus.receive_success, message.getStatus());
        Result video = await(callback -> travelling.downloadVideoFile(message, callback));
        assertEquals(crc(clip), crc(video.file));
        // The downloaded path must be written back into the message's own content, not only handed
        // to the callback.
        assertEquals(video.file.getPath(), ((VideoContent) message.getContent()).getVideoLocalPath());
        assertEquals(clip.getPath(), sent.getVideoLocalPath());
    }

    @Test
    public void missingOrEmptyFilesAreRefused() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Four bad sources: null, a path that does not exist, an empty file and a directory; each
        // must throw FileNotFoundException from both constructors.
        File[] bad = {null, new File(dir, "none.mp4"), file("empty.mp4", 0), dir};
        for (File file : bad) {
            try {
                new VideoContent(null, null, file, null, 1);
                fail("video from " + file);
            } catch (FileNotFoundException expected) {
            }
            try {
                new VoiceContent(file, 1);
                fail("voice from " + file);
            } catch (FileNotFoundException expected) {
            }
        }
    }

    @Test
    public void downloadErrorsReachTheCallback() throws Exception {
        TestSupport.server();
        File note = file("note.amr", 8_000);
        VoiceContent sent = new VoiceContent(note, 3);
        assertEquals(3, sent.getDuration());
        assertEquals(note.getPath(), sent.getLocalPath());
        VoiceContent travelling = (VoiceContent) sent.clone();
        travelling.clearLocalInfosWhenSend();
        h message = new h(MessageDirect.receive, travelling);
        upload(sent.getMediaID(), sent.getLocalPath());

        // Port 0 picks a free port; once the socket closes nothing listens there, so pointing
        // http.proxyPort at it makes the next download fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        Result unreachable = await(callback -> travelling.downloadVoiceFile(message, callback));
        TestSupport.server();
        assertEquals(d.DOWNLOAD_FAILED, (int) unreachable.code);
        assertNull(unreachable.file);
        assertEquals(MessageStatus.receive_fail, message.getStatus());

        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the download must report 871310; the active network is saved and
        // put back afterwards so the next download can succeed.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        assertEquals(871310, (int) await(callback -> travelling.downloadVoiceFile(message, callback)).code);
        shadowOf(network).setActiveNetworkInfo(online);

        // The same travelling content retries after both failures, so earlier failures must not
        // stop a later download.
        Result received = await(callback -> travelling.downloadVoiceFile(message, callback));
        assertEquals(crc(note), crc(received.file));
        assertEquals(received.file.getPath(), travelling.getLocalPath());
        assertEquals(MessageStatus.receive_success, message.getStatus());

        // a stored file that is not the one sent fails the CRC32 check
        VideoContent video = new VideoContent(null, null, file("clip.mp4", 20_000), null, 2);
        // The voice note's bytes are stored under the video's media id, so the downloaded file's
        // CRC32 cannot match the value recorded for the clip.
        upload(video.getVideoMediaID(), note.getPath());
        video.clearLocalInfosWhenSend();
        Result corrupt = await(callback -> video.downloadVideoFile(new h(MessageDirect.receive, video), callback));
        assertEquals(d.CRC_MISMATCH, (int) corrupt.code);
    }
}
