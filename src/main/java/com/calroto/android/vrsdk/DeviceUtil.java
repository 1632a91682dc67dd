/*
 * Static helpers that read facts for the page. The app's label, version name and package name come
 * from the Context and its PackageManager, the device model and OS release come from Build, and a
 * coarse network state comes from ConnectivityManager.
 */
package com.calroto.android.vrsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Device and app facts for the page's static data.
 */
class DeviceUtil {
    static final int NETWORK_NONE = 0;
    static final int NETWORK_MOBILE = 1;
    static final int NETWORK_WIFI = 2;

    static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        // Returns an empty string instead of null when the app has no label.
        return label != null ? label.toString() : "";
    }

    static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * NETWORK_MOBILE (1) on a cellular connection, NETWORK_WIFI (2) on any other connection,
     * NETWORK_NONE (0) when offline.
     */
    @SuppressWarnings("deprecation")
    static int getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Only TYPE_MOBILE maps to 1. Any other connected type maps to 2, so a connected ethernet
        // link, for example, returns NETWORK_WIFI.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NETWORK_MOBILE : NETWORK_WIFI;
    }

    static String getSysModel(Context context) {
        return Build.MODEL;
    }

    static String getSysVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
