package com.galdarix.uhome.upbase.util;

import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.config.ServerEnv;

import org.json.JSONObject;

/**
 * Reads a global UpConfig value that may differ per server environment.
 */
public final class UpConfigUtil {
    private UpConfigUtil() {
    }

    /**
     * A plain string value is returned as is. An object value is read under the current server
     * environment, by its full name ("EV_YS") or its short name ("YS"). Anything else gives
     * defValue.
     */
    public static String getEnvValueFromUpConfig(String key, String defValue) {
        Object value = UpConfigManager.getInstance().optGlobalValue(key);
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof JSONObject) {
            ServerEnv env = AppInfo.getInstance().getServerEnv();
            if (env != null) {
                JSONObject byEnv = (JSONObject) value;
                String name = env.name();
                Object envValue = byEnv.has(name) ? byEnv.opt(name) : byEnv.opt(name.replace("EV_", ""));
                if (envValue instanceof String) {
                    return (String) envValue;
                }
            }
        }
        return defValue;
    }
}
