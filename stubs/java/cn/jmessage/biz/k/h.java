/* Stand-in for the IM SDK's file-name helpers: new resource ids and file extensions. */
package cn.jmessage.biz.k;

import android.text.TextUtils;

import java.util.UUID;

public class h {

    /** A new resource id (the file's name in the media store): a unique id plus ".format". */
    public static String c(String format) {
        String id = UUID.randomUUID().toString().replace("-", "");
        return TextUtils.isEmpty(format) ? id : id + "." + format;
    }

    /** The extension of a file name, without the dot; "" when it has none. */
    public static String f(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }
}
