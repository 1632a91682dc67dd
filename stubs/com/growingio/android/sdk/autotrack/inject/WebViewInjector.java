// Stand-in for GrowingIO's autotrack injector (calls its Gradle plugin writes into the app): records the pages a WebView is told to load.
package com.growingio.android.sdk.autotrack.inject;

import android.view.View;

public final class WebViewInjector {
    private WebViewInjector() {
    }

    public static void webkitWebViewLoadUrl(View webView, String url) {
        ActivityInjector.EVENTS.add("loadUrl:" + url);
    }
}
