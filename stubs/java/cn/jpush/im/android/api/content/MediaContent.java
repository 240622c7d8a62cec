/* Stand-in for the IM SDK's content backed by one media file (e.g. a voice note). */
package cn.jpush.im.android.api.content;

import android.text.TextUtils;

import cn.jmessage.biz.k.h;
import cn.jmessage.support.google.gson.annotations.Expose;
import cn.jpush.im.android.api.enums.ContentType;

import java.io.File;
import java.io.FileNotFoundException;

public abstract class MediaContent extends MessageContent {
    /** Where the file sits in the media store: "/" + type + "/" + resource id. */
    @Expose
    protected String media_id;
    /** The file on this device; null on a receiver until the file is downloaded. */
    protected String local_path;

    /**
     * Takes the type, local path and media id from a local file.
     *
     * @param format file extension; null takes it from the file name
     * @throws FileNotFoundException if the file is missing, empty or not a plain file
     */
    protected void initMediaMetaInfo(File file, ContentType type, String format) throws FileNotFoundException {
        if (file == null || !file.exists() || file.length() == 0) {
            throw new FileNotFoundException("media file missing or empty: " + file);
        }
        if (!file.isFile()) {
            throw new FileNotFoundException("media file is not a file: " + file);
        }
        contentType = type;
        local_path = file.getAbsolutePath();
        String resourceId = h.c(TextUtils.isEmpty(format) ? h.f(file.getName()) : format);
        media_id = File.separator + type + File.separator + resourceId;
    }

    public String getLocalPath() {
        return local_path;
    }

    public String getMediaID() {
        return media_id;
    }

    @Override
    public void clearLocalInfosWhenSend() {
        local_path = null;
    }
}
