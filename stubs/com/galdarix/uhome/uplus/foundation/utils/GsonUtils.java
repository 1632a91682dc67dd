// Stand-in for the user-domain library: the shared Gson instance.
package com.galdarix.uhome.uplus.foundation.utils;

import com.google.gson.Gson;

public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
