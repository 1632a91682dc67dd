package com.galdarix.uhome.uplus.uptrace.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small persistent counters of the trace module, kept in the "up_trace_cache" preferences file.
 */
public class UpTraceCache {
    private static final String NAME = "up_trace_cache";

    private final SharedPreferences preferences;

    public UpTraceCache(Context context) {
        // No application context yet while the app attaches (MallApplication.attachBaseContext).
        Context app = context.getApplicationContext();
        preferences = (app != null ? app : context).getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 when the key was never stored.
     */
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
