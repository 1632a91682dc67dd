// Stand-in for mPaaS Nebula: the registry of the app's providers (by interface name) and the
// preset switches.
package com.alipay.mobile.nebula.util;

import com.alipay.mobile.nebulaappproxy.api.config.H5PresetDefaultConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5Utils {
    private static final Map<String, Object> PROVIDERS = new ConcurrentHashMap<>();

    private H5Utils() {
    }

    /** A null provider removes the one of that name. */
    public static void setProvider(String name, Object provider) {
        if (provider == null) {
            PROVIDERS.remove(name);
        } else {
            PROVIDERS.put(name, provider);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getProvider(String name) {
        return (T) PROVIDERS.get(name);
    }

    /** A preset switch value, or null when unset. */
    public static String getSwitch(String key) {
        return H5PresetDefaultConfig.mSwitchMap.get(key);
    }
}
