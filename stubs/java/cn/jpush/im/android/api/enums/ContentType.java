/* Stand-in for the IM SDK's content types (the ones the app's contents use). */
package cn.jpush.im.android.api.enums;

public enum ContentType {
    image, voice, video
}
