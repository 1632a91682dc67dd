package com.cydetec.common.vr.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Parses the JSON strings the host hands over. Empty or malformed input gives null.
 */
public class StaticDataHelper {

    public static StaticData getStaticData(String json) {
        return parse(json, StaticData.class);
    }

    public static UserInfo getUserInfo(String json) {
        return parse(json, UserInfo.class);
    }

    private static <T> T parse(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
