/*
 * Hands out one UpPreference per file name, each wrapping a private SharedPreferences file of the
 * application passed to initialize. getInstance caches instances in a map under the class lock, so
 * repeated calls with the same name return the same object.
 */
package com.galdarix.uhome.uplus.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Named key-value preferences, one SharedPreferences file per name. initialize must run before
 * getInstance.
 */
public class UpPreference {

    private static Application application;
    private static final Map<String, UpPreference> INSTANCES = new HashMap<>();

    private final SharedPreferences preferences;

    private UpPreference(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static void initialize(Application app) {
        application = app;
    }

    public static synchronized UpPreference getInstance(String name) {
        // Throws instead of opening files without a context.
        if (application == null) {
            throw new IllegalStateException("UpPreference.initialize(Application) has not been called");
        }
        UpPreference preference = INSTANCES.get(name);
        if (preference == null) {
            preference = new UpPreference(application.getSharedPreferences(name, Context.MODE_PRIVATE));
            INSTANCES.put(name, preference);
        }
        return preference;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply makes the value visible to getBoolean at once and writes to disk in the
        // background.
        preferences.edit().putBoolean(key, value).apply();
    }
}
