/*
 * Connects WebView navigation to the owning VrView and to the exception recorder. Page start,
 * finish, errors and URL overrides reach the VrView as named page events through a weak reference,
 * so a collected VrView simply stops receiving them. HTTP, SSL and renderer failures are also
 * recorded with SocketServiceManager. Resource requests go to CacheManager once VrManager reports
 * the host ready. tel:, sms: and weixin links are handed to the system as intents instead of being
 * loaded.
 */
package com.cydetec.common.vr.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.cache.CacheManager;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.server.SocketServiceManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * sdk web client
 */
public class VrWebViewClient extends WebViewClient {
    /**
     * Set true on page start and on SSL errors, and false on a load error; onPageFinished leaves
     * it unchanged.
     */
    private boolean isPageStarted;
    private WeakReference<VrView> vrViewRef;

    public VrWebViewClient(VrView vrView) {
        vrViewRef = new WeakReference<>(vrView);
    }

    /**
     * Returns null both when no reference exists and when the VrView has been garbage-collected.
     */
    public VrView getVrView() {
        if (vrViewRef != null) {
            if (vrViewRef.get() != null) {
                return vrViewRef.get();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public boolean isPageStarted() {
        return isPageStarted;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        reportEvent("onPageFinished", url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        isPageStarted = true;
        reportEvent("onPageStarted", url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        VrLog.logFormat("onReceivedError code = %s des = %s url = %s", errorCode, description,
                failingUrl);
        reportEvent("onReceivedError",
                "errorCode: " + errorCode + " description: " + description + " failingUrl: "
                        + failingUrl);
        isPageStarted = false;
        // The failure is recorded only when a failing URL is present, as JSON holding the keys
        // mUrl and mDes.
        if (!TextUtils.isEmpty(failingUrl)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("mUrl", failingUrl);
            map.put("mDes", description);
            SocketServiceManager.getInstance().recordException("HttpError", "" + errorCode,
                    new Gson().toJson(map));
        }
        VrView vrView = getVrView();
        if (vrView != null) {
            vrView.reportError(errorCode, description);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (vrViewRef.get() != null) {
            vrViewRef.get().getContext();
        }
        isPageStarted = true;
        // Every SSL error cancels the load. The error is then serialized with Gson and used both
        // as the recorded exception detail and as the event payload.
        handler.cancel();
        if (null != error) {
            String json = new Gson().toJson(error);
            SocketServiceManager.getInstance().recordException("SslError", "" + error.getPrimaryError(), json);
            reportEvent("onReceivedSslError", json);

            VrView vrView = getVrView();
            if (vrView != null) {
                // The VrView gets the primary error code together with the URL in place of a
                // description.
                vrView.reportError(error.getPrimaryError(), error.getUrl());
            }
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // 在webview崩了之后，主进程依然存在。因此我们要把主进程利用起来
        int didCrash = -1;
        // didCrash is 1 when the renderer crashed, 0 when the system killed it, and stays -1 below
        // Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            didCrash = detail.didCrash() ? 1 : 0;
        }
        SocketServiceManager.getInstance()
                .recordException("onRenderProcessGone", "" + didCrash, "");
        reportEvent("onRenderProcessGone", "" + didCrash);
        // An attached WebView is rebuilt when the VrView is still under its reload limit: the
        // current URL is read first, then the old WebView is destroyed and that URL is reloaded.
        // Otherwise the dead view is detached and destroyed, and a detached view is only
        // destroyed.
        if (view != null && view.getParent() != null) {
            VrView vrView = getVrView();
            if (vrView != null && !vrView.isReloadLimitReached()) {
                String url = vrView.getCurrentUrl();
		vrView.destroyWebView();
                vrView.reloadUrl(url);
            } else {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view.destroy();
            }
        } else if (view != null) {
            view.destroy();
        }
        // Returning true tells the system the loss was handled, so the app process is not killed
        // along with the renderer.
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(
            WebView view, WebResourceRequest request) {
        // Until the host is ready, the default WebView network loading is used for both request
        // overloads.
        return VrManager.isHostReady()?
                CacheManager.getInstance().interceptRequest(request) : super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        reportEvent("shouldOverrideUrlLoading", url);
        return handleSpecialUrl(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return VrManager.isHostReady()?
                CacheManager.getInstance().interceptUrl(url): super.shouldInterceptRequest(view, url);
    }

    private void reportEvent(String event, String url) {
        VrView vrView = getVrView();
        if (vrView != null) {
            vrView.notifyPageEvent(event, url);
        }
    }

    private String getStringOrDefault(Context context, String dftv, int refid) {
        return context != null ? context.getString(refid) : dftv;
    }

    /**
     * Matching is by prefix, so any scheme beginning with "weixin" qualifies. True is returned
     * even when starting the activity throws, so the WebView never loads these URLs itself; any
     * other URL returns false and loads normally.
     */
    private boolean handleSpecialUrl(WebView view, String url) {
        reportEvent("shouldOverrideUrlLoadingInner", url);
        if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("weixin")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
}
