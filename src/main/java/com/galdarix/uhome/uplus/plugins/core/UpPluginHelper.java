package com.galdarix.uhome.uplus.plugins.core;

import com.galdarix.uhome.upbase.callback.UpBaseResult;

/**
 * Builds the results the plugins hand to their callbacks.
 */
public final class UpPluginHelper {

    private UpPluginHelper() {
    }

    public static <T> UpBaseResult<T> createSuccessResult(T data) {
        return UpBaseResult.success(data);
    }
}
