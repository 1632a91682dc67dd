// Stand-in for the upconfig library: loads the app's configuration from the asset
// "upconfig.json" (one object per config name, plus "Global" for single values) and hands out
// typed config objects (Gson) and global values. A system property "upconfig.<name>" (JSON) stands
// in for the config of that name, so a run can point the app at a stand-in server.
package com.galdarix.uhome.upconfig;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class UpConfigManager {
    public static final String CONFIG_ASSET = "upconfig.json";
    public static final String GLOBAL_KEY = "Global";
    private static final String TAG = "UpConfig";
    private static final UpConfigManager INSTANCE = new UpConfigManager();

    private final Gson gson = new Gson();
    private volatile JSONObject config = new JSONObject();

    public static UpConfigManager getInstance() {
        return INSTANCE;
    }

    /** Reads the config asset; a missing or broken file leaves an empty config. */
    public synchronized void init(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            config = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.w(TAG, "no config loaded from " + CONFIG_ASSET + ": " + e);
            config = new JSONObject();
        }
    }

    /** The config object stored under name, mapped onto type, or null when there is none. */
    public <T> T optConfigData(String name, Class<T> type) {
        String setting = System.getProperty("upconfig." + name);
        Object value = setting != null ? setting : config.opt(name);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        try {
            return gson.fromJson(value.toString(), type);
        } catch (RuntimeException e) {
            Log.w(TAG, "config " + name + " does not fit " + type.getSimpleName() + ": " + e);
            return null;
        }
    }

    /** A value of the "Global" object: a String, number, boolean, JSONObject or JSONArray; null if absent. */
    public Object optGlobalValue(String key) {
        JSONObject global = config.optJSONObject(GLOBAL_KEY);
        return global == null ? null : global.opt(key);
    }
}
