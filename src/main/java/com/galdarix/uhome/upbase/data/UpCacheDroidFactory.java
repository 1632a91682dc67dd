/*
 * Builds UpCache instances over SharedPreferences. create opens the private preferences file with
 * the given name and wraps it, and each put writes through a fresh editor.
 */
package com.galdarix.uhome.upbase.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Caches kept in SharedPreferences, one file per cache name, so they survive a restart.
 */
public class UpCacheDroidFactory implements UpCacheFactory {
    private final Context context;

    public UpCacheDroidFactory(Context context) {
        // The application context is kept when there is one, so a factory built from an activity
        // does not hold that activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public UpCache create(String name) {
        return new DroidCache(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    private static class DroidCache implements UpCache {
        private final SharedPreferences prefs;

        DroidCache(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            return prefs.getBoolean(key, defValue);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            // apply() updates memory at once and writes to disk in the background, so a following
            // get sees the value, but a crash before the write can lose it.
            prefs.edit().putBoolean(key, value).apply();
        }

        @Override
        public String getString(String key, String defValue) {
            return prefs.getString(key, defValue);
        }

        @Override
        public void putString(String key, String value) {
            prefs.edit().putString(key, value).apply();
        }
    }
}
