/*
 * Checks and opens device capabilities for the permission plugin by short string names.
 * hasPermission turns each requested name into a name/granted result, using runtime-permission
 * checks, the location providers and the notification setting; names it does not know add nothing.
 * The other helpers show a dialog leading to location settings and try to switch Bluetooth on,
 * reporting the outcome inside a success result.
 */
package com.galdarix.uhome.uplus.plugins.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.growingio.android.sdk.autotrack.inject.DialogInjector;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.core.UpPluginPermission;

import java.util.ArrayList;

class UpPermissionHelper {

    /**
     * These are the request names accepted by hasPermission, matched exactly, including case.
     */
    static final String PERMISSION_STORAGE =
            "storage";          //读写权限
    static final String PERMISSION_CAMERA =
            "camera";           //相机
    static final String PERMISSION_LOCATION =
            "location";         //定位
    final static String PERMISSION_BLUETOOTH =
            "bluetooth";        //蓝牙
    final static String PERMISSION_WIFI =
            "wifi";             //无线网
    final static String PERMISSION_MICROPHONE =
            "microphone";             //麦克风
    final static String PERMISSION_NOTIFICATION =
            "notification";             //推送权限


    /**
     * Builds one result per recognised name, in request order. A null or empty array yields an
     * empty list, and duplicates yield duplicate entries. A null element throws
     * NullPointerException, because a String switch cannot take null.
     */
    static ArrayList<PermissionResult> hasPermission(String[] names, Context context) {
        ArrayList<PermissionResult> list = new ArrayList<>();
        if (names == null || names.length <= 0) {
            return list;
        }
        for (String name : names) {
            switch (name) {
                case PERMISSION_CAMERA:
                    PermissionResult result = new PermissionResult();
                    result.setName(name);
                    result.setGranted(UpPluginPermission.isGranted(context, Manifest.permission.CAMERA));
                    list.add(result);
                    break;
                case PERMISSION_STORAGE:
                    PermissionResult result2 = new PermissionResult();
                    result2.setName(name);
                    result2.setGranted(UpPluginPermission.isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                    list.add(result2);
                    break;
                case PERMISSION_LOCATION:
                    PermissionResult result3 = new PermissionResult();
                    result3.setName(name);
                    // Location counts as granted only when fine location is granted and at least
                    // one of the GPS or network providers is on. For example, permission granted
                    // but location turned off gives false.
                    boolean providerOn = isGpsEnabled(context);
                    boolean fineGranted = UpPluginPermission.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
                    result3.setGranted(providerOn && fineGranted);
                    list.add(result3);
                    break;
                case PERMISSION_BLUETOOTH:
                    PermissionResult result4 = new PermissionResult();
                    result4.setName(name);
                    // Bluetooth is reported as granted without any check.
                    result4.setGranted(true);
                    list.add(result4);
                    break;
                case PERMISSION_MICROPHONE:
                    PermissionResult result5 = new PermissionResult();
                    result5.setName(name);
                    result5.setGranted(UpPluginPermission.isGranted(context, Manifest.permission.RECORD_AUDIO));
                    list.add(result5);
                    break;
                default:
                    // Names not handled above go to a second switch, which knows the notification
                    // name.
                    hasPermissionPatch(context, name, list);
                    break;
            }
        }
        return list;
    }

    /**
     * Adds a result only for the notification name, read from the app-wide notification setting.
     * Any other name leaves the list unchanged, so the output can be shorter than the input.
     */
    private static void hasPermissionPatch(Context context, String name, ArrayList<PermissionResult> list) {
        switch (name) {
            case PERMISSION_NOTIFICATION:
                boolean isNotificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
                UpPluginLog.logger().info("isNotificationEnabled={}", isNotificationEnabled);
                PermissionResult result = new PermissionResult();
                result.setName(name);
                result.setGranted(isNotificationEnabled);
                list.add(result);
                break;
            default:
                break;
        }
    }

    /**
     * 判断GPS状态
     *
     * @param context 上下文
     */
    static boolean isGpsEnabled(final Context context) {
        // Either provider being enabled is enough, and a missing LocationManager counts as off.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /**
     * 弹出Gps窗口
     *
     * @param activity 上下文
     */
    static void showGpsDialog(Activity activity) {
        // The dialog cannot be dismissed by back or an outside touch, so it closes only through a
        // button. The positive button opens location settings, and the negative one only closes
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("权限申请")
                .setMessage("请打开手机的位置信息，便于提供更好的服务")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each click is passed to DialogInjector.dialogOnClick before the button's
                        // own action.
                        DialogInjector.dialogOnClick(this, dialog, which);
                        openSettingPage(activity);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogInjector.dialogOnClick(this, dialog, which);
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The callback is called once with a success result. It carries false when the device has no
     * adapter, true when Bluetooth is already on, and otherwise the return value of enable(),
     * staying false if enable() throws.
     */
    static void openBluetooth(UpBaseCallback<Boolean> callback) { //打开蓝牙
        boolean flag = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {

            UpPluginLog.logger().info("手机不支持蓝牙！");
            callback.onResult(UpPluginHelper.createSuccessResult(flag));
        } else {

            if (bluetoothAdapter.isEnabled()) {

                UpPluginLog.logger().info("手机蓝牙已经打开");
                flag = true;
                callback.onResult(UpPluginHelper.createSuccessResult(flag));
            } else {

                UpPluginLog.logger().info("手机蓝牙是关闭状态，执行打开动作");
                try {
                    // enable() only reports whether switching on was started, and the callback
                    // does not wait for the adapter to be on.
                    flag = bluetoothAdapter.enable();
                } catch (Exception e) {
                    UpPluginLog.logger().error("手机蓝牙打开异常", e);
                }
                UpPluginLog.logger().info("手机蓝牙flag={}", flag);
                callback.onResult(UpPluginHelper.createSuccessResult(flag));
            }
        }
    }

    /**
     * 进入手机设置位置界面
     *
     * @param activity 上下文
     */
    private static void openSettingPage(Activity activity) {
        // Tries the location settings screen first. If no activity handles it, falls back to the
        // general settings screen, and a failure there is only logged.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The NEW_TASK flag also applies to the fallback, since the same intent is reused with
        // only its action changed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setAction("android.settings.SETTINGS");
            try {
                activity.startActivity(intent);
            } catch (Exception e1) {
                UpPluginLog.logger().info("start SettingPage error");
            }
        }
    }
}
