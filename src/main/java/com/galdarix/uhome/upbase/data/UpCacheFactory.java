package com.galdarix.uhome.upbase.data;

/**
 * Makes the store behind a cache name.
 */
public interface UpCacheFactory {
    UpCache create(String name);
}
