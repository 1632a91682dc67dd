package com.cydetec.common.vr.cache;

import com.cydetec.common.vr.log.Log2;

/**
 * Log lines of the cache module, tagged vr_cache.
 */
public class CacheLogger {

    public static void log(String msg) {
        Log2.logFormat("%s %s", Log2.MODULE_CACHE, msg);
    }
}
