/* Stand-in for the IM SDK's uploadable image (e.g. the thumb of a video message). */
package cn.jpush.im.android.api.content.subcontent;

import cn.jmessage.support.google.gson.annotations.Expose;

public class ImageObject extends UploadObject {
    @Expose
    public Number width;
    @Expose
    public Number height;
    @Expose
    public String format;
}
