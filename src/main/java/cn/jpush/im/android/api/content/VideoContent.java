/*
 * Represents a video message body made of a local video file and an optional thumbnail bitmap, and
 * manages their upload state and later downloads. The public constructor checks the file and fills
 * the video FileObject with its name, size, CRC32 and media id. When a bitmap is given, it saves
 * the bitmap and fills the thumb ImageObject the same way. Sending code reads ObjectsNeedUpload,
 * records progress with setUploadFinish and checks isUploadFinished, while clearLocalInfosWhenSend
 * drops local paths and upload flags. On receipt only the thumbnail is fetched automatically;
 * downloadVideoFile fetches the video on demand, and each successful download writes the new local
 * path back here and persists the content.
 */
package cn.jpush.im.android.api.content;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.jmessage.a.a.e;
import cn.jmessage.biz.a_2;
import cn.jmessage.biz.b_2;
import cn.jmessage.biz.e.c;
import cn.jmessage.biz.e.d;
import cn.jmessage.biz.k.b;
import cn.jmessage.biz.k.h;
import cn.jmessage.support.google.gson.annotations.Expose;
import cn.jmessage.support.qiniu.android.utils.Crc32;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.subcontent.FileObject;
import cn.jpush.im.android.api.content.subcontent.ImageObject;
import cn.jpush.im.android.api.content.subcontent.UploadObject;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * video content
 */
public class VideoContent extends CompoundContent {
    private static final String TAG = "";

    /**
     * Filled once by the static block below; the checks and callbacks pick entries by index, from
     * 0 to 9, matching the ten entries there.
     */
    private static final String[] MESSAGES;

    @Expose
    private FileObject video;
    @Expose
    private ImageObject thumb;
    @Expose
    private Number duration;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        MESSAGES = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            MESSAGES[index] = decode(encoded[index]);
        }
    }

    /**
     * Restores an obfuscated string by XOR-ing each char with a repeating five-value key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // Only indexes 1, 2 and 3 have their own case; 0 and 4 both fall to the default, so
            // chars at positions 0 to 5 use keys 60, 116, 73, 67, 60, 60.
            switch (index % 5) {
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded results share one String instance.
        return new String(chars).intern();
    }

    /**
     * Protect Constructor.</p>
     * If want create VideoContent instance, use
     * {@link #VideoContent(Bitmap, String, File, String, int)} </p>
     */
    protected VideoContent() {
        super();
    }
    /**
     * @param bitmap Thumb
     * @param format Thumb image format
     * @param localVideoFile User local video file
     * @param videoFileName File name of  user local video
     * @param duration Duration of  user local video
     * @throws FileNotFoundException If some param is null but necessary for initialize,it will throw a
     * FileNotFoundException
     * @throws IOException If the crc32 of a file can not be computed or the thumb can not be saved
     */
    public VideoContent(Bitmap bitmap,String format,File localVideoFile,String videoFileName,int duration) throws IOException {

        // If this check fails, the constructor returns normally and leaves contentType, video,
        // thumb and duration unset, which is why the getters below guard against a null video or
        // thumb.
        if(! b.b(MESSAGES[3], null)) {

            return;
        }
        // A null file, a missing file or an empty file (length 0) is rejected before any field is
        // set.
        if(localVideoFile == null || localVideoFile.exists()!= true || localVideoFile.length() == 0) {
            throw new FileNotFoundException(MESSAGES[4]);
        }else if(!localVideoFile.isFile()) {
            // A directory can pass the first test, so this second test rejects anything that is
            // not a regular file.
            throw new  FileNotFoundException(MESSAGES[6]);
        }
        contentType = ContentType.video;
        this.video = new FileObject();
        // An empty or null videoFileName falls back to the file's own name, so fname is set
        // whenever this line runs.
        video.fname= TextUtils.isEmpty(videoFileName) ? localVideoFile.getName() : videoFileName;
        // The resource id is derived from the file name through the same h.f call that getFormat
        // uses.
        video.resourceId = h.c(h.f(video.fname));

        video.local_path = localVideoFile.getAbsolutePath();
        try {
            video.media_crc32 = Crc32.file(localVideoFile);
        } catch (IOException e) {
            // The original exception is not chained, so callers see only this new IOException and
            // its message.
            throw new IOException(MESSAGES[7]);

        }
        video.fsize = localVideoFile.length();
        // The empty middle segment produces two adjacent separators: with Android's "/" the id is
        // "/", the content type's string form, "//", then resourceId.
        video.media_id = File.separator+contentType+File.separator+""+File.separator+ video.resourceId;
        if(bitmap != null) {
            thumb = new ImageObject();
            // The thumbnail's resource id is derived from the image format, not from a file name.
            thumb.resourceId = h.c(format);

            thumb.local_path = cn.jmessage.a.d.b.b(b_2.j, bitmap,
                    thumb.resourceId);
            // A null path from saving the bitmap is treated as failure, so thumb is never left
            // without a local file.
            if(thumb.local_path == null) {
                throw new IOException(MESSAGES[5]);

            }
            try {
                thumb.media_crc32 = Crc32.file(new File(thumb.local_path));
            } catch (IOException e) {
                throw new IOException(MESSAGES[8]);

            }
            thumb.width = bitmap.getWidth();
            thumb.height = bitmap.getHeight();
            // The size comes from the saved file on disk, not from the bitmap in memory.
            thumb.fsize = new File(thumb.local_path).length();
            thumb.format = format;
            thumb.media_id = File.separator+ContentType.image+File.separator+""+File.separator+thumb.resourceId;
        }
        // The int is boxed into the Number field; a null duration arises only when this line is
        // skipped.
        this.duration = duration;

    }

    @Override
    public java.util.List<UploadObject> ObjectsNeedUpload() {

        List<UploadObject> uploadList = new ArrayList<UploadObject>();

        // The video always comes first and the thumbnail second, and the thumbnail is present only
        // when a bitmap was given.
        uploadList.add(video);
        if(thumb != null) {
            uploadList.add(thumb);
        }

        return uploadList;
    }

    @Override
    public void autoDownloadWhenMsgReceived(Message message, DownloadCompletionCallback callback) {
        // Receipt fetches only the thumbnail; the video file waits for an explicit
        // downloadVideoFile call.
        downloadThumbImage(message, callback);
    }

    @Override
    public void cancelDownload(Message message) {
        // Cancellation is keyed by the video's media id only, so a thumbnail download is not
        // targeted here.
        c.a().a( (cn.jmessage.biz.g.h) message, video.media_id);
    }

    @Override
    public void clearLocalInfosWhenSend() {

        // Setting isUploaded to null also clears the thumbnail's flag below, so upload state must
        // be set again through setUploadFinish before isUploadFinished is read.
        video.isUploaded = null;
        video.local_path = null;

        if(thumb != null) {
            thumb.local_path = null;
            thumb.isUploaded = null;
        }
    }



    @Override
    public Object clone() {

        // super.clone gives a shallow copy, so thumb and video are cloned next so that the copy
        // does not share them with the original.
        VideoContent newContent = (VideoContent) super.clone();
        try {
            if(thumb != null) {
                newContent.thumb = (ImageObject) thumb.clone();
            }

            newContent.video = (FileObject) video.clone();
        } catch (CloneNotSupportedException exception) {
            // If cloning fails, the copy is still returned and shares whichever objects were not
            // cloned.
            exception.printStackTrace();
        }

        return  newContent;
    }

    @Override
    public boolean isUploadFinished() {

        // With a thumbnail, both uploads must be finished; without one, only the video counts.
        if(thumb == null) {
            return video.isUploaded;
        }else {
            return video.isUploaded && thumb.isUploaded;
        }

    }

    @Override
    public boolean needAutoDownloadWhenRecv() {

        // Auto-download on receipt is requested only when a thumbnail exists to fetch.
        if(thumb != null) {
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void setUploadFinish(boolean isFinish) {

        // One flag is applied to both objects, so partial completion cannot be recorded here.
        video.isUploaded = isFinish;

        if(thumb != null) {
            thumb.isUploaded = isFinish;
        }
    }

    /**
     *
     * Download video thumb image
     * @param message
     * @param callback
     */
    public void downloadThumbImage(final Message message,final DownloadCompletionCallback callback) {

        // When this check fails, the method returns at once; any result reporting is left to that
        // check, since the callback is passed in.
        if(! b.a(MESSAGES[0],callback)) {
            return;
        }

        // With no thumbnail, an incoming message is still marked received successfully, and the
        // callback gets code 0 without a file.
        if(thumb == null) {
            cn.jmessage.a.c.c.f(TAG, MESSAGES[9]);
            if(MessageDirect.receive == message.getDirect()) {
                updateMessageStatus(message, MessageStatus.receive_success);
            }
            b.a(callback, 0, MESSAGES[1]);
              return;
        }

        String imagePath = getThumbLocalPath();
        File file;
        // An existing local copy is returned at once with code 0, and no network work is done.
        if(!TextUtils.isEmpty(imagePath) && (file = new File(imagePath)).exists()) {
            b.a(callback, 0, MESSAGES[1], file);

            return;
        }
        if(! a_2.h()) {
            // This path reports the fixed code 871310 and does not change the message status.
            b.a(callback, 871310, MESSAGES[2]);
            return;
        }
        // The download runs inside the submitted Callable, so this method returns before the
        // result arrives, and the callback fires later.
        e.a(new Callable() {

            @Override
            public Object call() throws Exception {

                d fileDown = new d();
                d.a param = new d.a();
                // The stored CRC32 and hash of the thumbnail are passed as parameters of the
                // download.
                param.a = thumb.media_crc32.longValue();
                param.b = thumb.hash;


                fileDown.a( (cn.jmessage.biz.g.h) message, thumb.media_id, param, new DownloadCompletionCallback() {

                    @Override
                    public void onComplete(int responseCode, String responseMessage, File file) {

                        // The status starts as success and changes to receive_fail for any nonzero
                        // response code.
                        MessageStatus msStatus = MessageStatus.receive_success;
                        if(responseCode == 0) {
                            // On success, the downloaded path replaces thumb.local_path, and the
                            // whole content is persisted so later getThumbLocalPath calls hit the
                            // local-file shortcut.
                            thumb.local_path = file.getAbsolutePath();
                            updateMessageContent(message, VideoContent.this);
                        }else {
                            msStatus = MessageStatus.receive_fail;
                        }
                        // Only incoming messages get their status updated; outgoing ones keep
                        // theirs.
                        if(MessageDirect.receive==message.getDirect()){
                            updateMessageStatus(message, msStatus);

                        }
                        // The caller's callback is invoked on success and on failure alike, with
                        // the downloader's code, message and file.
                        b.a(callback, responseCode, responseMessage,file);
                    }

                });
                return null;
            }
        });

    }
    /**
     * If user want to play video, need invoke this method to download video file
     * @param message
     * @param callback
     */
    public void downloadVideoFile(final Message message, final DownloadCompletionCallback callback) {
        if(!b.a(MESSAGES[0],callback)) {
            return;
        }

        // As with the thumbnail, an existing local copy short-circuits the download.
        String videoPath = getVideoLocalPath();
        File file;
        if(!TextUtils.isEmpty(videoPath)&&(file = new File(videoPath)).exists()) {

            b.a(callback, 0, MESSAGES[1], file);

            return;
        }
        if(! a_2.h()) {
            b.a(callback, 871310, MESSAGES[2]);
            return;
        }
        e.a(new Callable() {

            @Override
            public Object call() throws Exception {

                d fileDown = new d();
                d.a param = new d.a();
                param.a = video.media_crc32.longValue();
                param.b = video.hash;
                // Unlike the thumbnail path, this uses d.b and never updates the message status;
                // only the local path and the callback depend on the result.
                fileDown.b( (cn.jmessage.biz.g.h) message,video.media_id, param, new DownloadCompletionCallback() {

                    @Override
                    public void onComplete(int status,String desc,File file) {

                        if(status == 0) {
                            video.local_path = file.getAbsolutePath();
                            updateMessageContent(message, VideoContent.this);
                        }
                        b.a(callback, status, desc,file);
                    }


                });
                return null;
            }
        });

    }



	public String getFileName(){

		if(video == null){
			return null;
		}

		return video.fname;
	}


	/**
	 * Get video file meta info
     * @return video file's format
     */
	public String getFormat(){
		if(video == null){
			return null;
		}

		// The format is computed from the stored file name each time, not read from a separate
		// field.
		return h.f(video.fname);
	}

    /**
     *
     * @return video file's size(in bytes)
     */
	public long getMediaFileSize(){
		if(video == null){
			// Without a video object the size reads as 0, not as an error.
			return 0;
		}

		return video.fsize.longValue();
	}

    /**
     *
     * @return thumb image's crc32
     */
	public Number getThumbCrc32(){

		if(thumb == null){
			return null;
		}

		return thumb.media_crc32;
	}

    /**
     *
     * @return thumb image's format
     */
	public String getThumbFormat(){

		if(thumb == null){
			return null;
		}

		return thumb.format;
	}
    /**
     *
     * @return thumb image's size(in bytes)
     */
	public long getThumbFsize(){

		if(thumb == null){
			return 0;
		}

		return thumb.fsize.longValue();
	}

    /**
     *
     * @return thumb image's hash
     *
     */
	public String getThumbHash(){

		if(thumb == null){
			return null;
		}

		return thumb.hash;
	}
	/**
	 * Get video thumb image's height
     * @return video thumb image's height
     */
	public int getThumbHeight(){

		if(thumb == null){
			// Width and height read as 0 when no thumbnail was attached.
			return 0;
		}
		return thumb.height.intValue();
	}

    /**
     *
     * @return Thumb image local path
     */
	public String getThumbLocalPath(){

		if(thumb == null){
			return null;
		}

		return thumb.local_path;
	}

    /**
     * The thumb image's media ID
     * @return thumb image media ID
     */
	public String getThumbMediaId(){

		if(thumb == null){
			return null;
		}
		return thumb.media_id;
	}

	public String getThumbResourceId(){

		if(thumb == null){
			return null;
		}

		return thumb.resourceId;
	}
    /**
     *
     * @return thumb image's width
     */
	public int getThumbWidth(){

		if(thumb == null){
			return 0;
		}

		return thumb.width.intValue();
	}

    /**
     *
     * @return video local path
     */
	public String getVideoLocalPath(){
		if(video == null){
			return null;
		}

		return video.local_path;
	}

    /**
     *
     * @return video's media ID
     */
	public String getVideoMediaID(){

		if(video == null){
			return null;
		}

		return video.media_id;
	}
    /**
     * Get video file duration
     * @return video file duration, or 0 if unknown
     */
    public int getDuration() {

        // Duration is null when the gated constructor returned early or the content was built
        // through the protected constructor; both cases yield 0.
        if (duration != null) {
            return duration.intValue();
        }
        return 0;
    }

}
