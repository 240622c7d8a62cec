/* Stand-in for the IM SDK's content made of several uploaded objects (e.g. a video and its thumb). */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.subcontent.UploadObject;
import cn.jpush.im.android.api.model.Message;

import java.util.List;

public abstract class CompoundContent extends MessageContent {

    /** The objects the sender uploads to the media store before the message goes out. */
    public abstract List<UploadObject> ObjectsNeedUpload();

    public abstract void autoDownloadWhenMsgReceived(Message message, DownloadCompletionCallback callback);

    public abstract boolean isUploadFinished();

    public abstract void setUploadFinish(boolean isFinish);
}
