/* Stand-in for the IM SDK's message direction. */
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
