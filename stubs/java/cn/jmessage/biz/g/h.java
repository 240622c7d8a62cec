/* Stand-in for the IM SDK's internal message: the direction, content and status of one message. */
package cn.jmessage.biz.g;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;

public class h extends Message {
    private final MessageDirect direct;
    private volatile MessageContent content;
    private volatile MessageStatus status;

    public h(MessageDirect direct, MessageContent content) {
        this.direct = direct;
        this.content = content;
    }

    @Override
    public MessageDirect getDirect() {
        return direct;
    }

    @Override
    public MessageStatus getStatus() {
        return status;
    }

    @Override
    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }
}
