package com.rentelin.utils;

public class StringUtil {

    /**
     * null, "" and the text "null" (what a missing value turns into after {@code + ""}, and the
     * default MyWindow reads the cached config with) all count as empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }
}
