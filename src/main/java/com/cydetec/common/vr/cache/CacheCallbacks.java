package com.cydetec.common.vr.cache;

/**
 * Callbacks of the cache service.
 */
public interface CacheCallbacks {

    /**
     * Result of a /preload request: true when every resource is now in the cache. Delivered on the
     * main thread.
     */
    interface PreloadCallback {
        void onResult(boolean success);
    }
}
