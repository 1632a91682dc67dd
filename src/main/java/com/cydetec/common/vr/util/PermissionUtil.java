package com.cydetec.common.vr.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

/**
 * Runtime permission helpers. with(activity) starts a PermissionRequest.
 */
public class PermissionUtil {

    public interface PermissionCallback {
        /**
         * @param granted the permissions the app holds
         * @param denied  the permissions refused, or null when nothing was refused
         */
        void onPermissionResult(List<String> granted, List<String> denied);
    }

    public static PermissionRequest with(Activity activity) {
        return PermissionRequest.create(activity);
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null
                && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        if (permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the permission is refused and the system will not ask again (the user chose
     * "don't ask again"); meaningful after a request has been answered.
     */
    public static boolean isPermissionAlwaysDenied(Activity activity, String permission) {
        if (activity == null || hasPermission(activity, permission)) {
            return false;
        }
        return !activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Opens this app's page in the system settings; the return comes to onActivityResult with
     * requestCode.
     */
    public static void openAppSettings(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
