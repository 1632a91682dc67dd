package com.galdarix.uhome.upbase.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.galdarix.uhome.upbase.data.UpCache;
import com.galdarix.uhome.upbase.data.UpCaches;
import com.galdarix.uhome.uplus.config.ServerEnv;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

/**
 * Static access to the app's facts and to the debug and gray-mode switches. Both switches are
 * kept in the "base_app" cache, the same one UpBaseApp reads its debug flag from. The debug switch
 * is also stored where the app reads it at start: the config-debug flag and the log level state.
 */
public final class AppUtils {
    private static final String TAG = "AppUtils";
    private static final String CACHE_NAME = "base_app";
    private static final String CACHE_KEY_DEBUG = "ck_app_debug";
    private static final String CACHE_KEY_GRAY = "ck_app_gray";
    private static final String STORAGE_KEY_CONFIG_DEBUG = "eshop_main_storage_key_mode_is_debug";
    private static final String STORAGE_KEY_DEV_MODE = "debug/dev_mode_state";

    private AppUtils() {
    }

    public static String getAppId() {
        return AppInfo.getInstance().getAppId();
    }

    public static String getAppKey() {
        return AppInfo.getInstance().getAppKey();
    }

    public static String getAppChannel() {
        return AppInfo.getInstance().getAppChannel();
    }

    public static String getClientId() {
        return ClientId.getInstance().get();
    }

    public static ServerEnv getServerEnv() {
        return AppInfo.getInstance().getServerEnv();
    }

    public static boolean isDebug() {
        return cache().getBoolean(CACHE_KEY_DEBUG, false);
    }

    public static void setDebug(boolean debug) {
        cache().putBoolean(CACHE_KEY_DEBUG, debug);
        UpStorageInjection.INSTANCE.getStorage().putBooleanValue(STORAGE_KEY_CONFIG_DEBUG, debug);
        UpStorageInjection.INSTANCE.getStorage().putStringValue(STORAGE_KEY_DEV_MODE, debug ? "ON" : "OFF");
    }

    public static boolean isGrayMode() {
        return cache().getBoolean(CACHE_KEY_GRAY, false);
    }

    public static void setGrayMode(boolean grayMode) {
        cache().putBoolean(CACHE_KEY_GRAY, grayMode);
    }

    public static String getVersionName() {
        return AppInfo.getInstance().getVersionName();
    }

    public static int getVersionCode() {
        return AppInfo.getInstance().getVersionCode();
    }

    public static long getLongVersionCode() {
        return AppInfo.getInstance().getLongVersionCode();
    }

    /**
     * Read straight from the package manager of the given context; null when unknown.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? null : info.versionName;
    }

    /**
     * Read straight from the package manager of the given context; 0 when unknown.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "package info not found", e);
            return null;
        }
    }

    private static UpCache cache() {
        return UpCaches.getInstance().getCache(CACHE_NAME);
    }
}
