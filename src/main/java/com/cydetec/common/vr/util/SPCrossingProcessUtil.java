package com.cydetec.common.vr.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.bridge.VrSdk;
import com.google.gson.Gson;

/**
 * Key/value store shared by the app's processes. Values are kept as JSON in a preferences file
 * that is re-read on every access, so a value put in one process is seen by a get in another.
 * init must run after VrSdk.init or VrManager.init has set the application context.
 */
public class SPCrossingProcessUtil {

    private static final String FILE_NAME = "vr_crossing_process";
    private static Context context;

    public static void init() {
        Context appContext = VrSdk.getAppContext() != null ? VrSdk.getAppContext() : VrManager.getAppContext();
        if (appContext != null) {
            context = appContext.getApplicationContext();
        }
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences prefs() {
        if (context == null) {
            init();
        }
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Stores value under key; a null value removes the key.
     */
    public static void put(String key, Object value) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        if (value == null) {
            sp.edit().remove(key).commit();
        } else {
            sp.edit().putString(key, new Gson().toJson(value)).commit();
        }
    }

    /**
     * The stored value read back as the type of defaultValue (a String when defaultValue is
     * null), or defaultValue when the key is absent or unreadable.
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return defaultValue;
        }
        String json = sp.getString(key, null);
        if (json == null) {
            return defaultValue;
        }
        try {
            Class<?> type = defaultValue != null ? defaultValue.getClass() : String.class;
            Object value = new Gson().fromJson(json, type);
            return value != null ? value : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
