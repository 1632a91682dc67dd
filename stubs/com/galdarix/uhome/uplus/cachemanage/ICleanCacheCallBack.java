// Stand-in for the maker's cache-management library: told when a cache has been cleaned.
package com.galdarix.uhome.uplus.cachemanage;

public interface ICleanCacheCallBack {
    void onCleanCacheFinish();
}
