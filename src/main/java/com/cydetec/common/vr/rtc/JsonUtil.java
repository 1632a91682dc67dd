package com.cydetec.common.vr.rtc;

import com.google.gson.Gson;

/**
 * Gson serialization of the beans handed to the page and the uploads.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
