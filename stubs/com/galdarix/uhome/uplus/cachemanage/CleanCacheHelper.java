// Stand-in for the maker's cache-management library: the caches the app registered, measured and
// cleaned together.
package com.galdarix.uhome.uplus.cachemanage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class CleanCacheHelper {
    private static final CleanCacheHelper INSTANCE = new CleanCacheHelper();

    private final List<ICleanCacheManager> managers = new CopyOnWriteArrayList<>();

    public static CleanCacheHelper getInstance() {
        return INSTANCE;
    }

    public void registerCacheManager(ICleanCacheManager manager) {
        if (manager != null && !managers.contains(manager)) {
            managers.add(manager);
        }
    }

    public void unregisterCacheManager(ICleanCacheManager manager) {
        managers.remove(manager);
    }

    public long getTotalCacheSize() {
        long total = 0L;
        for (ICleanCacheManager m : managers) {
            total += m.getCacheFileSize();
        }
        return total;
    }

    /** Cleans every cache; the callback runs once all of them have finished. */
    public void cleanAll(ICleanCacheCallBack callBack) {
        if (managers.isEmpty()) {
            if (callBack != null) {
                callBack.onCleanCacheFinish();
            }
            return;
        }
        AtomicInteger left = new AtomicInteger(managers.size());
        for (ICleanCacheManager m : managers) {
            m.cleanCacheFile(() -> {
                if (left.decrementAndGet() == 0 && callBack != null) {
                    callBack.onCleanCacheFinish();
                }
            });
        }
    }
}
