// Stand-in for the maker's cache-management library: one cache the app can measure and clean.
package com.galdarix.uhome.uplus.cachemanage;

public interface ICleanCacheManager {
    long getCacheFileSize();

    void cleanCacheFile(ICleanCacheCallBack callBack);
}
