/*
 * Static helpers for the draw-over-other-apps permission: checking it, opening the system screen
 * that grants it, and turning that screen's result into a callback. requestOverlayPermission and
 * handleActivityResult are tied together by request code 0. The host activity must forward its
 * result for the callback to fire.
 */
package com.cydetec.common.vr.floatview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

/**
 * description: 沉浸式小窗权限控制功能类
 */
class OverlayPermissionHelper {

    /**
     * 检查悬浮窗权限
     *
     * @param activity 当前的activity
     */
    public static boolean checkOverlayPermission(Activity activity) {

        // Below Android M the permission counts as granted; when it is missing, a toast is also
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                Toast.makeText(activity, "当前无权限，请授权", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * 请求悬浮窗权限
     *
     * @param activity
     */
    static void requestOverlayPermission(Activity activity) {
        Intent intent = new Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        // Request code 0 is the value handleActivityResult checks for.
        activity.startActivityForResult(intent, 0);
    }

    /**
     * 处理权限结果返回
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void handleActivityResult(final Activity activity, int requestCode, int resultCode,
                                            Intent data, OverlayResultCallback callback) {
        // resultCode and data are unused; the decision rests only on a fresh canDrawOverlays
        // check, and below M it counts as granted. A null callback only skips the notification.
        if (requestCode == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
                // SYSTEM_ALERT_WINDOW permission not granted ...
                Toast.makeText(activity.getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onPermissionDenied();
                }
            } else {
                Toast.makeText(activity.getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onPermissionGranted();
                }
            }

        }

    }

    /**
     * 权限批准和被拒接后的回调
     */
    public interface OverlayResultCallback {

        /**
         * 授权被同意
         */
        public void onPermissionGranted();

        /**
         * 权限拒接
         */
        public void onPermissionDenied();
    }
}
