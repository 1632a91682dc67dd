/*
 * Stores booleans, ints and strings under string keys in one private SharedPreferences file named
 * at construction. Each put applies its edit, so later gets in the process see the value at once
 * while the disk write finishes in the background; each get returns the given default when the key
 * is absent.
 */
package com.galdarix.uhome.uplus.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value storage kept in one SharedPreferences file.
 */
public class UpStorage {

    private final SharedPreferences preferences;

    /**
     * Package-private, so only code in this package can create one.
     */
    UpStorage(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putIntValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getIntValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getStringValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
