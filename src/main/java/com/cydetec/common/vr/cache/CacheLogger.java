package com.cydetec.common.vr.cache;

import com.cydetec.common.vr.log.VrLog;

/**
 * Log lines of the cache module, tagged vr_cache.
 */
public class CacheLogger {

    public static void log(String msg) {
        VrLog.logFormat("%s %s", VrLog.MODULE_CACHE, msg);
    }
}
