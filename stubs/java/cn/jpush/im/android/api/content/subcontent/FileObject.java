/* Stand-in for the IM SDK's uploadable file (e.g. the video of a video message). */
package cn.jpush.im.android.api.content.subcontent;

import cn.jmessage.support.google.gson.annotations.Expose;

public class FileObject extends UploadObject {
    @Expose
    public String fname;
}
