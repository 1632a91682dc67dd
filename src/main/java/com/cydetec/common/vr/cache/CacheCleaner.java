/*
 * Keeps a process-wide list of OkHttp disk caches and empties all of them on request. Caches
 * register themselves through the package-private register, and clear walks the list. A failure on
 * one cache is logged and does not stop the rest.
 */
package com.cydetec.common.vr.cache;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Cache;

/**
 * Empties every cache the process has built (VrCacheData registers its HTTP cache here).
 */
public class CacheCleaner {

    private static final CacheCleaner INSTANCE = new CacheCleaner();
    /**
     * A CopyOnWriteArrayList lets register and clear run at the same time without a
     * ConcurrentModificationException.
     */
    private final List<Cache> caches = new CopyOnWriteArrayList<>();

    private CacheCleaner() {
    }

    public static CacheCleaner getInstance() {
        return INSTANCE;
    }

    /**
     * Null and already listed caches are ignored, so registering the same shared cache twice adds
     * it once.
     */
    void register(Cache cache) {
        if (cache != null && !caches.contains(cache)) {
            caches.add(cache);
        }
    }

    public void clear() {
        for (Cache cache : caches) {
            // Errors are caught per cache, so the loop goes on to the next one.
            try {
                cache.evictAll();
            } catch (IOException e) {
                CacheLogger.log("clear error " + e.getMessage());
            }
        }
        CacheLogger.log("cache cleared");
    }
}
