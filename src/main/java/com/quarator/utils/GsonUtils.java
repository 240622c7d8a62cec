package com.quarator.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {
    public static Gson buildGson() {
        return new GsonBuilder().serializeNulls().create();
    }
}
