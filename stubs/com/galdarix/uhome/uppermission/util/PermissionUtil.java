// Stand-in for the uppermission library: permission checks on an activity and the jump to the app's settings screen.
package com.galdarix.uhome.uppermission.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.galdarix.uhome.uppermission.log.UpPermissionLog;

import java.util.List;
import java.util.Set;

public final class PermissionUtil {
    private PermissionUtil() {
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Opens this app's details page in the system settings, where permissions can be granted.
     */
    public static void jumpPermissionManager(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            UpPermissionLog.logger().error("open app settings failed", e);
            try {
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
            } catch (Exception e1) {
                UpPermissionLog.logger().error("open settings failed", e1);
            }
        }
    }

    /**
     * Adds each permission of the set to allowed or disAllowed by its current grant state.
     */
    public static void splitPermission(Activity activity, Set<String> permissions, List<String> allowed, List<String> disAllowed) {
        for (String p : permissions) {
            boolean granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                allowed.add(p);
            } else {
                disAllowed.add(p);
            }
        }
    }
}
