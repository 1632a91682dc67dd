/*
 * Lets callers load URLs and run page scripts, with or without a result callback.
 */
package com.cydetec.common.vr.webview;

import android.webkit.ValueCallback;

public interface WebViewScriptExecutor {
    void loadUrl(String url);
    void evaluateJavascript(String script, ValueCallback<String> callback);
    void callScript(String script, String callback);
    void callScriptAsync(String opCode, String params);
}
