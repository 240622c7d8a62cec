package com.rentelin.utils;

/**
 * Base address of the analytics server; RecordHelper.initBaseUrl sets it, every request path is
 * appended to it.
 */
public class Constants {
    public static String URL = "";
}
