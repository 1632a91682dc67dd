// Stand-in for mPaaS Nebula: the H5 container's web view, as the hooks see it.
package com.alipay.mobile.nebula.webview;

import android.view.View;

public interface APWebView {
    String getUrl();

    void loadUrl(String url);

    View getView();
}
