/*
 * Reports a runtime permission through ContextCompat. A null context gives false instead of
 * failing, so a caller with no context reads the permission as not granted.
 */
package com.galdarix.uhome.uplus.plugins.core;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks for the plugins.
 */
public final class UpPluginPermission {

    private UpPluginPermission() {
    }

    public static boolean isGranted(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
