/* Stand-in for the IM SDK's base of every message content (the SDK as the app needs it is not served):
   the content type, a copy for sending, and the updates a content makes to its message. */
package cn.jpush.im.android.api.content;

import cn.jmessage.biz.g.h;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;

public abstract class MessageContent implements Cloneable {
    protected ContentType contentType;

    /** Stops a running download of this content for the message. */
    public abstract void cancelDownload(Message message);

    /** Whether a received message starts downloading this content by itself. */
    public abstract boolean needAutoDownloadWhenRecv();

    /** Drops what only the sender's device knows (local paths) from the copy that is sent. */
    public abstract void clearLocalInfosWhenSend();

    /** A field-by-field copy; contents are Cloneable, so it never fails. */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores the content (for instance with a new local path) in its message. */
    protected void updateMessageContent(Message message, MessageContent content) {
        ((h) message).setContent(content);
    }

    protected void updateMessageStatus(Message message, MessageStatus status) {
        ((h) message).setStatus(status);
    }
}
