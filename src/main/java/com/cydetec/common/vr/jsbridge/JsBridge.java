package com.cydetec.common.vr.jsbridge;

public interface JsBridge extends JsActionHandler
{
    /**
     * 权限被拒绝的回调
     */
    interface PermissionDeniedCallback
    {
        /**
         * @param requestCode 请求Id
         */
        void onDenied(int requestCode);
    }

    /**
     * PermissionRequester
     * Js桥接Api需要执行native权限请求时，使用PermissionRequester将请求委托给当前的Activity和Fragment。
     */
    interface PermissionRequester
    {
        /**
         * @param title    标题
         * @param content  内容
         * @param js       js回调方法名
         * @param callback 权限被拒绝的回调
         */
        void showPermissionTip(String title, String content, String js, PermissionDeniedCallback callback);

        /**
         * @param permission  权限【"android.permission.CAMERA"】
         * @param requestCode 请求Id
         */
        void requestPermissions(String[] permission, int requestCode);
    }
}
