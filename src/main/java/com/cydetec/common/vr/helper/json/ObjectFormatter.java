package com.cydetec.common.vr.helper.json;

import android.text.TextUtils;

import com.cydetec.common.vr.bridge.exclusion.AnnotationExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/**
 * JSON to object conversion for the SDK's models; fields marked @ExcludeFromParse are left out.
 */
public class ObjectFormatter {

    private static final Gson GSON = new GsonBuilder()
            .setExclusionStrategies(new AnnotationExclusionStrategy())
            .create();

    /**
     * Null when the text is empty or is not JSON of that shape.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
