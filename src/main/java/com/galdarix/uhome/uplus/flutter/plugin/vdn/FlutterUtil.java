package com.galdarix.uhome.uplus.flutter.plugin.vdn;

import java.lang.reflect.Method;

/**
 * Helpers for the Flutter containers.
 */
public final class FlutterUtil {

    private FlutterUtil() {
    }

    /**
     * Reads a system property through android.os.SystemProperties. Returns def when the property
     * is unset or cannot be read.
     */
    public static String getSystemProperty(String key, String def) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, def);
            return value == null ? def : (String) value;
        } catch (Exception e) {
            return def;
        }
    }
}
