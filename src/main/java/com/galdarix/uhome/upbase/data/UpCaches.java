package com.galdarix.uhome.upbase.data;

import android.content.Context;

import com.galdarix.uhome.upbase.AppContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one cache per name, made by the set factory. Before a factory is set, caches are
 * kept in SharedPreferences when AppContext is ready, otherwise in memory.
 */
public class UpCaches {
    private static final UpCaches INSTANCE = new UpCaches();

    private final Map<String, UpCache> caches = new ConcurrentHashMap<>();
    private volatile UpCacheFactory factory;

    public static UpCaches getInstance() {
        return INSTANCE;
    }

    /**
     * Caches made by an earlier factory are dropped, so the next getCache uses the new one.
     */
    public synchronized void setFactory(UpCacheFactory factory) {
        this.factory = factory;
        caches.clear();
    }

    public synchronized UpCache getCache(String name) {
        UpCache cache = caches.get(name);
        if (cache == null || (cache instanceof MemoryCache && AppContext.getContext() != null)) {
            cache = currentFactory().create(name);
            caches.put(name, cache);
        }
        return cache;
    }

    private UpCacheFactory currentFactory() {
        if (factory != null) {
            return factory;
        }
        Context context = AppContext.getContext();
        if (context != null) {
            return new UpCacheDroidFactory(context);
        }
        return name -> new MemoryCache();
    }

    private static class MemoryCache implements UpCache {
        private final Map<String, Object> values = new ConcurrentHashMap<>();

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            Object v = values.get(key);
            return v instanceof Boolean ? (Boolean) v : defValue;
        }

        @Override
        public void putBoolean(String key, boolean value) {
            values.put(key, value);
        }

        @Override
        public String getString(String key, String defValue) {
            Object v = values.get(key);
            return v instanceof String ? (String) v : defValue;
        }

        @Override
        public void putString(String key, String value) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
        }
    }
}
