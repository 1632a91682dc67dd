/*
 * Host-side operations the web layer relies on. Some return data the page needs: static data, user
 * info and the user agent. Others act for the page: sharing, routing, login, action URLs with
 * callbacks, and leaving VR.
 */
package com.cydetec.common.vr.webview;

import android.content.Context;
import android.webkit.WebSettings;

import com.cydetec.common.vr.bridge.FinishListener;
import com.cydetec.common.vr.bridge.MessageHandler;

/**
 * js bridge upstate to web
 */
public interface JsBridge {

    String getStaticData();

    String getUserInfo();

    void doShare(Context context, String data);

    void doRouter(Context context, String data);

    void requestLogin(Context context, String data, int code);

    String getUserAgent(WebSettings settings);

    /**
     * The finish listener and message callback let the host close the page or reply to the script
     * that passed callbackFlag.
     */
    void onActionUrlWithCallBack(
            Context context,
            String data,
            String callbackFlag,
            FinishListener onCloseAndBack,
            MessageHandler.MessageCallback callback);

    void onExitVr();
}
