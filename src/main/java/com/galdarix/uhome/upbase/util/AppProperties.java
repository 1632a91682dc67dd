/*
 * Stores string properties in the up_app_properties cache of UpCaches. The cache is looked up on
 * every call, so a newly set factory or a ready AppContext takes effect.
 */
package com.galdarix.uhome.upbase.util;

import com.galdarix.uhome.upbase.data.UpCaches;

/**
 * App-wide persisted string properties.
 */
public final class AppProperties {
    private static final String CACHE_NAME = "up_app_properties";

    private AppProperties() {
    }

    public static String getString(String key, String defValue) {
        return UpCaches.getInstance().getCache(CACHE_NAME).getString(key, defValue);
    }

    public static void putString(String key, String value) {
        UpCaches.getInstance().getCache(CACHE_NAME).putString(key, value);
    }
}
