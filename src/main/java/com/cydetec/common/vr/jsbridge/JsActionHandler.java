/*
 * Defines the native side of a web-page bridge. handleAction takes an action URL and the name of a
 * JS callback, from either a raw WebView or a host delegate, and returns whether the action was
 * handled. The lifecycle, activity-result and permission-result methods carry a tag that names the
 * page, so state kept for one page can be reached again later. Permission prompts are handed to a
 * JsBridge.PermissionRequester, and their outcome comes back through onRequestPermissionsResult
 * under the same tag.
 */
package com.cydetec.common.vr.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.cydetec.common.vr.client.HostWebDelegate;

/**
 * Js桥接Api处理器
 */
public interface JsActionHandler {
    /**
     * These keys name entries in a per-action parameter map. CommonJsActionHandler stores the web
     * delegate, the permission requester, the JS callback name, and the tip description and title
     * under them.
     */
    String WEBVIEW_KEY = "webview";
    String PERMISSION_CALLBACK_KEY = "permissioncallback";
    String PERMISSION_DES_KEY = "permissiondes";
    String PERMISSION_TIP_KEY = "permissiontip";
    String JS_CALLBACK_KEY = "jscallback";
    String JS_ACTION_KEY = "jsaction";
    /**
     * 释放当前页面的所有资源，当前页面销毁之后，Web注册的回调将失效
     *
     * @param context
     * @param tag
     */
    void release(Context context, String tag);

    void onActivityResult(int requestCode,
                          int resultCode, Intent data, String tag);

    void onDestroyView(String tag);

    /**
     * In CommonJsActionHandler, showTip decides what happens on a denial: either an explanatory
     * tip is shown first, or '0' goes straight back to the page.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions,
                                    int[] grantResults, boolean showTip, String tag);

    /**
     * Returns true when the action path is recognized and handled, and false when it is not.
     */
    boolean handleAction(Context context, WebView webDelegate, String action,
                         String callback, JsBridge.PermissionRequester permissionRequester, String tag);

    boolean handleAction(Context context, HostWebDelegate delegate, String action,
                         String callback, JsBridge.PermissionRequester permissionRequester, String tag);

    void onPause(String tag);

    void onResume(String tag);

    /**
     * 生命周期事件
     */
    void onStop(String tag);

    void onStart(String tag);

    /**
     * 权限请求回调
     */
    interface PermissionRequestCallback {
        /**
         * @param permission  权限【"android.permission.CAMERA"】
         * @param requestCode 请求Id
         */
        void requestPermission(String[] permission, int requestCode, String tag);
    }
}
