/* Stand-in for the IM SDK's message status (what a received message's download leaves). */
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
    receive_success, receive_fail
}
