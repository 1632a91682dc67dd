/*
 * Wraps private-mode SharedPreferences files: values are written and read by their runtime type,
 * and helpers look up, remove, clear and dump a named file or the default one. The context comes
 * from the caller, from VrManager.getAppContext(), or, in the Alt variants, from
 * VrSdk.getAppContext(). containsKey, removeKey, clearFile and getAllByName use VrManager's
 * context.
 */
package com.cydetec.common.vr.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.rtc.JsonUtil;

import java.util.Map;

/**
 * SharedPreferences帮助类
 */
public class SharedPrefsUtil {
    private static final String DEFAULT_SHARE_NAME = "vr_share_data";
    /**
     * Public so callers can pass it as the shareName of the methods that take one.
     */
    public static final String DEBUG_SHARE_NAME = "vr_debug_options_share_data";

    /**
     * 存储到指定的Share
     *
     * @param key
     * @param value
     * @param shareName
     *         指定shareName名称
     * @param context
     */
    public static void putValue(String key, Object value, String shareName, Context context) {
        // A null context drops the write silently.
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(shareName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as the string JsonUtil.toJson returns, so getValue with a
            // String default gives back that text rather than the object.
            editor.putString(key, JsonUtil.toJson(value));
        }
        // apply updates the in-memory copy at once and writes the file in the background, so a
        // read right after sees the new value.
        editor.apply();
    }

    /**
     * 默认存储到VR公用模块
     *
     * @param key
     * @param value
     */
    public static void putDefault(String key, Object value) {
        putValue(key, value, DEFAULT_SHARE_NAME, VrManager.getAppContext());
    }

    /**
     * 默认存储到VR公用模块
     *
     * @param key
     * @param value
     */
    public static void putDefaultAlt(String key, Object value) {
        // Writes to the same default file as putDefault; only the source of the context differs.
        putValue(key, value, DEFAULT_SHARE_NAME, VrSdk.getAppContext());
    }

    /**
     * 通过name获取存储到form数据
     *
     * @param key
     * @param defaultValue
     *         默认值
     * @param shareName
     *         指定shareName名称
     * @param context
     * @return
     */
    public static Object getValue(String key, Object defaultValue, String shareName, Context context) {
        SharedPreferences pref = context.getSharedPreferences(shareName, Context.MODE_PRIVATE);
        // The default's type picks the getter, and a key stored under another type makes
        // SharedPreferences throw ClassCastException. A default of any other type, null included,
        // returns null without reading.
        if (defaultValue instanceof String) {
            return pref.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return pref.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return pref.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return pref.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return pref.getLong(key, (Long) defaultValue);
        }
        return null;
    }

    /**
     * 通过name获取存储到form数据
     *
     * @param shareName
     *         指定shareName名称
     * @return
     */
    public static Map<String, ?> getAllByName(String shareName) {
        // Returns the entries as SharedPreferences.getAll gives them, an empty map when the file
        // holds no keys.
        SharedPreferences pref = VrManager.getAppContext().getSharedPreferences(shareName, Context.MODE_PRIVATE);
        return pref.getAll();
    }

    /**
     * 从VR公用读取
     *
     * @param key
     * @param defaultValue
     *         默认值
     * @return
     */
    public static Object getDefault(String key, Object defaultValue) {
        return getValue(key, defaultValue, DEFAULT_SHARE_NAME, VrManager.getAppContext());
    }

    /**
     * 从VR公用读取
     *
     * @param key
     * @param defaultValue
     *         默认值
     * @return
     */
    public static Object getDefaultAlt(String key, Object defaultValue) {
        // Same lookup as getDefault, but with the context from VrSdk instead of VrManager.
        return getValue(key, defaultValue, DEFAULT_SHARE_NAME, VrSdk.getAppContext());
    }

    /**
     * 查找Share是否包含某个key
     *
     * @param key
     * @param shareName
     *         指定shareName
     * @return
     */
    public static boolean containsKey(String key, String shareName) {
        SharedPreferences pref = VrManager.getAppContext().getSharedPreferences(shareName, Context.MODE_PRIVATE);
        return pref.contains(key);
    }

    /**
     * 查找默认存储Share是否包含某个key
     *
     * @param key
     * @return
     */
    public static boolean containsDefault(String key) {
        return containsKey(key, DEFAULT_SHARE_NAME);
    }

    /**
     * 通过name和key 移除form数据
     *
     * @param key
     * @param shareName
     */
    public static void removeKey(String key, String shareName) {
        SharedPreferences pref = VrManager.getAppContext().getSharedPreferences(shareName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Removing a key that is not present leaves the file as it was.
        editor.remove(key);
        editor.apply();
    }

    /**
     * 从VR公用模块移除
     *
     * @param key
     */
    public static void removeDefault(String key) {
        removeKey(key, DEFAULT_SHARE_NAME);
    }

    /**
     * 清除公共存储区
     */
    public static void clearDefault() {
        clearFile(DEFAULT_SHARE_NAME);
    }

    /**
     * 清楚某个文件
     * @param shareName
     */
    public static void clearFile(String shareName) {
        SharedPreferences pref = VrManager.getAppContext().getSharedPreferences(shareName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // clear removes every key in the file, and the same name stays usable for later writes.
        editor.clear();
        editor.apply();

    }


    /**
     * 获取默认形式存储Share的所有数据
     *
     * @return
     */
    public static Map<String, ?> getAllDefault() {
        return getAllByName(DEFAULT_SHARE_NAME);
    }


}
