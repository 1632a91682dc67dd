/*
 * Lifecycle and result notifications for a VR session; most of them carry the UrlChangeListener
 * that the host answers through.
 */
package com.cydetec.common.vr.webview;

public interface VrCallback {
    void onStart();

    void onRequest(int code, String url, String title,
            String data, UrlChangeListener listener);

    void setLoginCallback(UrlChangeListener listener);

    void onResult(boolean value, UrlChangeListener listener);

    void onFailure(UrlChangeListener listener);

    void onComplete(UrlChangeListener listener);

    void onCancel(UrlChangeListener listener);

    void onStop();

    void onClose();
}
