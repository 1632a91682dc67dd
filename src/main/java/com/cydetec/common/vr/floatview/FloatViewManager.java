/*
 * Process-wide singleton that moves one VrView between its page and a floating overlay window and
 * runs the overlay permission flow. A caller first gets the permission through
 * checkAndRequestPermission, forwarding activity results to onPermissionResult. It then calls
 * attachVrView with isSmallWindow true and showSmallWindow; restoreToPage reverses this. The
 * stored vrView, pageUrl and eventName are shared state: state changes are reported to the page by
 * evaluating eventName as script, and a main-thread poll restores the page if the permission is
 * withdrawn.
 */
package com.cydetec.common.vr.floatview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.util.PermissionUtil;
import com.cydetec.common.vr.view.ConfirmDialog;
import com.calroto.vr.R;

import java.util.List;

public class FloatViewManager {
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_SMALL_WINDOW = 1;
    public static final int STATE_RESTORED = 2;
    /**
     * Eager singleton; every instance method acts on this one object's fields.
     */
    private static final FloatViewManager INSTANCE = new FloatViewManager();
    /**
     * Request code for the app settings screen, matched in onPermissionResult; the overlay
     * settings screen uses 0 instead.
     */
    private static final int REQUEST_CODE_APP_SETTINGS = 10010;
    /**
     * Runs on the main looper so it can touch views. Message 1001 is the permission poll: while a
     * VrView is held it re-checks every 2 seconds, and when the permission is gone it restores the
     * page and stops rescheduling. After release, vrView is null, so a pending poll does nothing
     * and the chain ends.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001 && vrView != null) {
                if (!hasOverlayPermission(vrView.getContext())) {
                    restoreToPage();
                    Toast.makeText(vrView.getContext(),"由于关闭权限，小窗功能异常，直接恢复原页面",Toast.LENGTH_SHORT).show();
                } else {
                    messageHandler.sendEmptyMessageDelayed(1001, 2 * 1000);
                }
            }
        }
    };
    private FloatWindowView floatWindow;
    private PermissionCallback stateListener;
    private VrView vrView;
    private String pageUrl;
    private String eventName;

    private void showOverlayPermissionDialog(Activity activity) {

        // The dialog cannot be dismissed by back or an outside touch, so the user must pick a
        // button. The cancel-labelled button reports denial; the settings-labelled one opens the
        // overlay settings screen, whose result arrives in onPermissionResult.
        ConfirmDialog dialog = new ConfirmDialog.Builder(activity)
                .setMessage(activity.getString(R.string.cl_permission_overlay))
                .setPositiveButton(
                        activity.getString(R.string.cl_permission_cancel),
                        (dialog1, which) -> {
                            dialog1.dismiss();
                            notifyPermissionDenied();
                        })
                .setNegativeButton(
                        activity.getString(R.string.cl_permission_set),
                        (dialog1, which) -> {
                            OverlayPermissionHelper.requestOverlayPermission(activity);
                            dialog1.dismiss();
                        })
                .setCancelable(false)
                .create();
        dialog.show();
    }

    public static FloatViewManager getInstance() {
        return INSTANCE;
    }

    public VrView getVrView() {
        return vrView;
    }

    /**
     * True only while a VrView is held and marked as being in small mode.
     */
    public boolean isVrPlaying(){
        return vrView != null && vrView.isInSmallMode();
    }

    void restoreToPage() {
        if (vrView == null){
            return;
        }
        // isSmallWindow false clears small mode and detaches the VrView from the floating window's
        // container; nothing here adds it back to a page layout.
        FloatViewManager.getInstance().attachVrView(vrView, FloatViewManager.getInstance().getPageUrl(), false);

        FloatViewManager.getInstance().dismissFloatWindow();
        // Tells the page script 2 (STATE_RESTORED), if an event name is set.
        reportState(FloatViewManager.STATE_RESTORED, vrView);
    }

    /**
     * Drops references without removing the window or pending poll messages; dismissFloatWindow
     * and stopPermissionPolling do those.
     */
    public void release(){
        floatWindow = null;
        vrView = null;
        stateListener = null;
    }

    /**
     * Each call schedules one more poll message; stopPermissionPolling removes all pending ones.
     */
    public void startPermissionPolling(){
        messageHandler.sendEmptyMessageDelayed(1001, 2 * 1000);
    }

    public void stopPermissionPolling(){
        messageHandler.removeMessages(1001);
    }

    //运行时权限弹框
    private void showRuntimePermissionDialog(Activity activity){

        // Same non-cancelable two-button dialog as the overlay one, but the settings button opens
        // the app's settings page with REQUEST_CODE_APP_SETTINGS.
        ConfirmDialog dialog = new ConfirmDialog.Builder(activity)
                .setMessage(activity.getString(R.string.cl_permission_small))
                .setPositiveButton(
                        activity.getString(R.string.cl_permission_cancel),
                        (dialog1, which) -> {
                            dialog1.dismiss();
                            notifyPermissionDenied();
                        })
                .setNegativeButton(
                        activity.getString(R.string.cl_permission_set),
                        (dialog1, which) -> {
                            PermissionUtil.openAppSettings(activity, FloatViewManager.REQUEST_CODE_APP_SETTINGS);
                            dialog1.dismiss();
                        })
                .setCancelable(false)
                .create();
        dialog.show();
    }


    /**
     * 检查权限
     *
     * @param activity
     */
    public void checkAndRequestPermission(Activity activity, PermissionCallback listener) {
        // Stored so that later results reach this listener, including ones that arrive via
        // onPermissionResult after a settings screen; a later call replaces it.
        stateListener = listener;
        //8.0去系统获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (hasOverlayPermission(activity)) {  //有权限
                notifyPermissionGranted(activity);
            } else {
                // The request is handed to PermissionUtil; a non-empty denied list leads to the
                // dialog that sends the user to app settings.
                PermissionUtil.with(activity)
                        .setPermission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                        .setCallback(new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onPermissionResult(List<String> granted, List<String> denied) {
                                if(denied != null && denied.size() > 0) {
                                    showRuntimePermissionDialog(activity);
                                }
                            }
                        })
                        .request();
            }
        } else {
            // This check already shows a toast when the permission is missing, before the dialog
            // appears.
            boolean checkPermission = OverlayPermissionHelper.checkOverlayPermission(activity);
            if (checkPermission) {  //有权限
                notifyPermissionGranted(activity);
            } else {
                showOverlayPermissionDialog(activity);
            }
        }
    }


    /**
     * 显示小窗
     *
     * @param activity
     */
    public void showSmallWindow(Activity activity) {
        // Sizes come from dimension resources in pixels; they also set FloatWindowView's drag and
        // edge bounds.
        int width = (int) activity.getResources().getDimension(R.dimen.vr_small_window_width);
        int height = (int) activity.getResources().getDimension(R.dimen.vr_small_window_height);
        // FloatTipLayout takes the VrView stored by attachVrView, so that call must come first;
        // the overlay window type also needs the permission to be granted already.
        floatWindow = FloatWindowView.create(activity).setContent(new FloatTipLayout(activity), width, height)
                .show();
        // Reports 1 (STATE_SMALL_WINDOW) to the page script.
        reportState(FloatViewManager.STATE_SMALL_WINDOW, getVrView());
        getVrView().clearHandler();
    }

    private void showNoPermissionToast(Context context) {
        Toast.makeText(context, "没有授予权限，小窗功能无法使用", Toast.LENGTH_SHORT).show();
    }

    public void dismissFloatWindow() {
        if (floatWindow != null) {
            floatWindow.removeFromWindow();
        }
        // Cleared even when no window existed, so a second call does nothing.
        floatWindow = null;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    /**
     * 通知权限授权失败
     */
    private void notifyPermissionDenied() {
        if (stateListener != null) {
            stateListener.onPermissionDenied();
        }
    }

    private void notifyPermissionGranted(Activity activity) {
        if (stateListener != null) {
            stateListener.onPermissionGranted();
        }
    }

    /**
     * 权限授权界面返回的结果处理
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onPermissionResult(final Activity activity, int requestCode, int resultCode,
                                   Intent data) {
        //处理运行时权限弹框
        if( requestCode == FloatViewManager.REQUEST_CODE_APP_SETTINGS) {
            // Result of the app settings page: the permission is checked again rather than read
            // from resultCode.
            if (!hasOverlayPermission(activity)) {
                //授权失败
                showNoPermissionToast((Context) activity);
                notifyPermissionDenied();
            } else {
                notifyPermissionGranted(activity);
            }
            return;
        }

        // Any other request code is passed on; the helper reacts only to 0, which comes from the
        // overlay settings screen.
        OverlayPermissionHelper.handleActivityResult(activity, requestCode, resultCode, data,
                new OverlayPermissionHelper.OverlayResultCallback() {
                    @Override
                    public void onPermissionDenied() {
                        //授权失败
                        showNoPermissionToast((Context) activity);
                        notifyPermissionDenied();

                    }

                    @Override
                    public void onPermissionGranted() {
                        //授权成功
                        notifyPermissionGranted(activity);

                    }
                });
    }


    /**
     * 悬浮窗是否可用
     *
     * @param context
     * @return boolean true有权限 false无权限
     */
    private boolean hasOverlayPermission(Context context) {
        // PermissionUtil is asked first. If it says no, Android M and later fall back to
        // Settings.canDrawOverlays, while older versions return false.
        if(PermissionUtil.hasPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            return true;
        }

        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canDrawOverlays = Settings.canDrawOverlays(context);
            result = canDrawOverlays;
        }
        return result;
    }

    /**
     * 取消
     */
    public void clearStateListener() {
        stateListener = null;
    }

    public interface PermissionCallback {
        /**
         * 授权成功
         */
        void onPermissionGranted();

        /**
         * 授权失败
         */
        void onPermissionDenied();
    }

    public void reportState(int state, VrView webView) {
        // Nothing is sent when no event name was set or no view is given. Otherwise the state
        // number, as a string such as "2", is passed to the script function named eventName.
        if (!TextUtils.isEmpty(eventName) && webView != null) {
            webView.evaluateJs(eventName, String.valueOf(state));
        }

    }

    /**
     * 挂载VrView
     *
     * @param vrView        vr
     * @param pageUrl       页面的url
     * @param isSmallWindow 是否是小窗
     */
    public void attachVrView(VrView vrView, String pageUrl, boolean isSmallWindow) {
        // Mode is set before detaching. Removing the view from its current parent lets
        // FloatTipLayout or a page add it to a new container.
        vrView.setInSmallMode(isSmallWindow);
        //删除原来的View
        ViewParent parent = vrView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(vrView);
        }

        // The stored view and URL replace earlier ones and are read by the poll, restoreToPage and
        // FloatTipLayout.
        this.vrView = vrView;
        this.pageUrl = pageUrl;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
