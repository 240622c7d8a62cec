/* Stand-in for the IM SDK's message as its users see it. */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;

public abstract class Message {

    public abstract MessageDirect getDirect();

    public abstract MessageStatus getStatus();

    public abstract MessageContent getContent();
}
