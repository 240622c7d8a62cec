/* Stand-in for the IM SDK's uploadable part of a content: one file in the media store. */
package cn.jpush.im.android.api.content.subcontent;

import cn.jmessage.support.google.gson.annotations.Expose;

public abstract class UploadObject implements Cloneable {
    /** Name of the file in the store: a unique id plus the extension. */
    public String resourceId;
    /** The file on this device. */
    public String local_path;
    @Expose
    public Number media_crc32;
    @Expose
    public Number fsize;
    /** Where the file sits in the media store. */
    @Expose
    public String media_id;
    public Boolean isUploaded;
    @Expose
    public String hash;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
