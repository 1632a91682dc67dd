/*
 * Implements VrCallback by forwarding every call, with its arguments unchanged, to a delegate
 * built in the constructor. Each override checks the delegate for null first and does nothing if
 * it is missing. The proxy adds no logic or state of its own.
 */
package com.cydetec.common.vr.dependency.rtc;

import com.cydetec.common.vr.webview.UrlChangeListener;
import com.cydetec.common.vr.webview.VrCallback;

/**
 * rtc 接口代理，转发给 TrtcBridge
 */
public class RtcBridgeProxy implements VrCallback {

    /**
     * Assigned only in the constructor; every forwarding method reads it through getDelegate.
     */
    private VrCallback delegate;

    /**
     * Builds a new TrtcBridge for each proxy, so every proxy has its own change-tracking state for
     * volume and network reports.
     */
    public RtcBridgeProxy() {
        delegate = new TrtcBridge();
    }


    @Override
    public void onStart() {
        if (getDelegate() != null) {
            getDelegate().onStart();
        }
    }

    @Override
    public void onStop() {
        if (getDelegate() != null) {
            getDelegate().onStop();
        }
    }

    @Override
    public void onClose() {
        if (getDelegate() != null) {
            getDelegate().onClose();
        }
    }

    @Override
    public void onFailure(final UrlChangeListener urlChangeListener) {
        if (getDelegate() != null) {
            getDelegate().onFailure(urlChangeListener);
        }
    }

    /**
     * Single read point used by each forwarding method before it calls the delegate.
     */
    private VrCallback getDelegate() {
        return delegate;
    }

    @Override
    public void onRequest(int sdkAppId, String userId, String roomId, String sigUrl, final UrlChangeListener urlChangeListener) {
        if (getDelegate() != null) {
            getDelegate().onRequest(sdkAppId, userId, roomId, sigUrl, urlChangeListener);
        }
    }

    @Override
    public void onCancel(UrlChangeListener urlChangeListener) {
        if (getDelegate() != null) {
            getDelegate().onCancel(urlChangeListener);
        }
    }

    @Override
    public void onComplete(final UrlChangeListener urlChangeListener) {
        if (getDelegate() != null) {
            getDelegate().onComplete(urlChangeListener);
        }
    }

    @Override
    public void onResult(boolean enable, UrlChangeListener urlChangeListener) {
        if (getDelegate() != null) {
            getDelegate().onResult(enable, urlChangeListener);
        }
    }

    @Override
    public void setLoginCallback(UrlChangeListener urlChangeListener) {
        if (getDelegate() != null) {
            getDelegate().setLoginCallback(urlChangeListener);
        }
    }
}
