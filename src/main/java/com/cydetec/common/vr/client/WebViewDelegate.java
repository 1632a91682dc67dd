/*
 * Drives a real WebView that is held only weakly, so this delegate never keeps the view alive.
 * Each call fetches the view again; once the view is collected, calls do nothing, or return null
 * or an empty URL. Both loadUrl overloads run the GrowingIO autotrack injector before
 * WebView.loadUrl. runOnUiThread makes sure work runs on the main looper.
 */
package com.cydetec.common.vr.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.growingio.android.sdk.autotrack.inject.WebViewInjector;
import com.cydetec.common.vr.bridge.VrManager;

import java.lang.ref.WeakReference;

public class WebViewDelegate implements WebDelegate {
    private WeakReference<WebView> webViewRef;

    @Override
    public void loadUrl(String url) {
        if (this.webViewRef.get() != null) {
            WebView webView = this.webViewRef.get();
            // The injector hook runs first, then the real load, in the same order as the
            // two-argument overload.
            WebViewInjector.webkitWebViewLoadUrl(webView,url);
            webView.loadUrl(url);
        }
    }

    private WebViewDelegate() {
    }

    @Override
    public Context getContext() {
        return VrManager.getAppContext();
    }

    public WebViewDelegate(WebView webView) {
        this.webViewRef = new WeakReference<>(webView);
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        if (runnable != null) {
            // On the main thread the runnable runs synchronously. From any other thread it is
            // posted and runs later, so it may not have finished when this returns; a null
            // runnable is ignored.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        }
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> valueCallback) {
        if (this.webViewRef.get() != null) {
            // The callback receives nothing once the view has been collected.
            this.webViewRef.get().evaluateJavascript(script, valueCallback);
        }
    }

    @Override
    public WebSettings getSettings() {
        if (this.webViewRef.get() != null) {
            return this.webViewRef.get().getSettings();
        }
        return null;
    }

    @Override
    public String getUrl() {
        if (this.webViewRef.get() != null) {
            return this.webViewRef.get().getUrl();
        }
        // Returns an empty string rather than null when the view is gone; a live WebView's getUrl
        // can still return null.
        return "";
    }

    /**
     * trueLoadUrl does not change anything here; the load matches the one-argument overload.
     */
    @Override
    public void loadUrl(String url, boolean trueLoadUrl) {
        if (this.webViewRef.get() != null) {
            WebView webView = this.webViewRef.get();
            WebViewInjector.webkitWebViewLoadUrl(webView,url);
            webView.loadUrl(url);
        }
    }
}
