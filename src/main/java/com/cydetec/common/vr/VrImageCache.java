package com.cydetec.common.vr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.cydetec.common.vr.cache.CacheManager;
import com.cydetec.common.vr.log.VrLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Panorama face images by URL: kept in memory, otherwise decoded from the resource cache the
 * WebView fills. While the cache is disabled, lookups decode without keeping the bitmap.
 */
public class VrImageCache {

    private static final VrImageCache INSTANCE = new VrImageCache();

    private final LruCache<String, Bitmap> memory;
    private volatile boolean cacheEnabled = true;

    private VrImageCache() {
        // A quarter of the heap, counted in KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 4);
        memory = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static VrImageCache getInstance() {
        return INSTANCE;
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    /**
     * Null when the URL is empty or the image is neither in memory nor in the resource cache.
     */
    public Bitmap getBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = memory.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        InputStream in = CacheManager.getInstance().openStream(url);
        if (in == null) {
            return null;
        }
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        if (bitmap != null && cacheEnabled) {
            memory.put(url, bitmap);
        }
        VrLog.logFormat("%s VrImageCache %s -> %s", "vr_cache", url, bitmap != null);
        return bitmap;
    }
}
