/*
 * Checks and asks for the overlay permission. checkOverlayPermission answers at once through its
 * callback: onGranted when Settings.canDrawOverlays is true, otherwise onResult(false).
 * showOverlayPermissionDialog shows a confirm dialog whose settings button opens the system
 * overlay page for this package. Leaving that page returns to the activity's onActivityResult
 * under REQUEST_CODE_OVERLAY.
 */
package com.cydetec.common.vr.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.calroto.vr.R;
import com.cydetec.common.vr.view.ConfirmDialog;

/**
 * The "draw over other apps" permission that the floating debug panel needs.
 */
public class OverlayPermissionUtil {

    /**
     * The request code the overlay settings page returns with in onActivityResult.
     */
    public static final int REQUEST_CODE_OVERLAY = 10086;

    public interface PermissionCallback {
        void onGranted();

        /**
         * Called when the permission is missing, with false.
         */
        void onResult(boolean granted);
    }

    public static void checkOverlayPermission(Activity activity, PermissionCallback callback) {
        // A null activity or callback returns without calling anything.
        if (activity == null || callback == null) {
            return;
        }
        // For non-null arguments, exactly one of onGranted or onResult(false) runs per call.
        if (Settings.canDrawOverlays(activity)) {
            callback.onGranted();
        } else {
            callback.onResult(false);
        }
    }

    /**
     * Asks the user to grant the permission in the system settings page.
     */
    public static void showOverlayPermissionDialog(final Activity activity) {
        // A finishing activity gets no dialog, since its window is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new ConfirmDialog.Builder(activity)
                .setTitle(activity.getString(R.string.vr2_overlay_permission_title))
                .showTitle(true)
                .setMessage(activity.getString(R.string.vr2_overlay_permission_message))
                .showMessage(true)
                .setPositiveButton(activity.getString(R.string.vr2_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button carries the cancel label and only dismisses the
                        // dialog.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(activity.getString(R.string.vr2_btn_open_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The package URI opens the overlay page for this app rather than the list
                        // of all apps.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, REQUEST_CODE_OVERLAY);
                    }
                })
                .create()
                .show();
    }
}
