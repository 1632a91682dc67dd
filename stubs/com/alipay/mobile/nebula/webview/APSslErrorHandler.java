// Stand-in for mPaaS Nebula: decides a certificate error of a page load.
package com.alipay.mobile.nebula.webview;

public interface APSslErrorHandler {
    void proceed();

    void cancel();
}
