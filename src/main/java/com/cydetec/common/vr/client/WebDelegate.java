/*
 * Abstracts the web view operations that bridge code needs, so calls can target a local WebView or
 * be forwarded as messages to another process.
 */
package com.cydetec.common.vr.client;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

public interface WebDelegate {
    void evaluateJavascript(String script, ValueCallback<String> valueCallback);

    Context getContext();

    WebSettings getSettings();

    String getUrl();

    void loadUrl(String url);

    void loadUrl(String url, boolean trueLoadUrl);

    void runOnUiThread(Runnable runnable);
}
