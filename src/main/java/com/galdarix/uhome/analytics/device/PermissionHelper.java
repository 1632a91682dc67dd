/*
 * Checks whether READ_PHONE_STATE is granted to the app right now. It only checks and never asks
 * the user for the permission.
 */
package com.galdarix.uhome.analytics.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Permission checks of the device info readers.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public static boolean hasTelephonyPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
