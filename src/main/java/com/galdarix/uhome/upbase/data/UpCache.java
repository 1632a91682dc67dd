/*
 * A store handed out by UpCaches per name; each read takes the default it returns when no usable
 * value is stored.
 */
package com.galdarix.uhome.upbase.data;

/**
 * A named key-value store.
 */
public interface UpCache {
    boolean getBoolean(String key, boolean defValue);

    void putBoolean(String key, boolean value);

    String getString(String key, String defValue);

    void putString(String key, String value);
}
