package com.rentelin.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The page points of one screen, sent as JSON (field names are the keys): the screen's class,
 * the screenshot path, the device size in dp and every visible view on it.
 */
public class CollectionBean {
    public List<Collection> classEvent = new ArrayList<>();
    public String className;
    public String classUrl;
    public DeviceInfo currentDeviceSize;

    /** One view: its type, "viewId_index" and its frame in dp. */
    public static class Collection {
        public String type;
        public String id;
        public Frame frame;
    }

    public static class Frame {
        public int heigh;
        public int width;
        public int x;
        public int y;
    }

    public static class DeviceInfo {
        public String screenheight;
        public String screenWidth;
    }
}
