package com.calroto.android.vrsdk;

/**
 * The host app's registration with the VR service, returned by RsVrCallBack.appInfo.
 */
public interface RsAppInfo {

    String appId();

    String appSecret();

    /**
     * Scheme the VR page uses to come back into the app.
     */
    String scheme();

    /**
     * Appended to the WebView's user agent.
     */
    String userAgent();

    /**
     * WeChat app id used for sharing.
     */
    String wxShareKey();
}
