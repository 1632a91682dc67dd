// Stand-in for the maker's uplus Nebula H5 container: a screen with a web view for its "url"
// extra. It lays the app's loading view over the page while it loads, asks the app's SSL error
// provider about certificate errors (or cancels, with a tip page if enabled), hides the status
// bar for the configured resources and reports page loads to the trace hook.
package com.galdarix.uhome.uplus.nebula;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alipay.mobile.nebula.provider.H5ReceivedSslErrorHandler;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;
import com.galdarix.uhome.nebula.base.NebulaCommonManager;
import com.galdarix.uhome.nebula.core.H5LoadingViewProvider;
import com.galdarix.uhome.nebula.core.H5NebulaLoadingView;

import org.json.JSONException;
import org.json.JSONObject;

public class H5ContainerActivity extends Activity {
    public static final String EXTRA_URL = "url";
    static final String SSL_TIP_PAGE = "data:text/html,<h3>The certificate of this page is not trusted.</h3>";

    private H5WebView webView;
    private H5NebulaLoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (NebulaManager.getInstance().isHideStatusBar(url)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        FrameLayout root = new FrameLayout(this);
        webView = new H5WebView(this);
        root.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        H5LoadingViewProvider provider = NebulaManager.getInstance().getH5LoadingViewProvider();
        if (provider != null) {
            loadingView = provider.getLoadingView(this);
            root.addView(loadingView, new FrameLayout.LayoutParams(-1, -1));
        }
        setContentView(root);
        webView.setWebViewClient(new ContainerClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (loadingView != null) {
                    loadingView.onProgress(newProgress);
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    public APWebView getWebView() {
        return webView;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    private class ContainerClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (loadingView != null) {
                loadingView.onProgressBegin();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (loadingView != null) {
                loadingView.onProgressEnd();
            }
            GrowingIoInterface gio = NebulaManager.getInstance().getGrowingIo();
            if (gio != null) {
                JSONObject param = new JSONObject();
                try {
                    param.put("url", url);
                    param.put("title", view.getTitle());
                } catch (JSONException ignored) {
                    // keys are plain strings
                }
                gio.gioTrace("H5PageLoad", param);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            H5ReceivedSslErrorHandler provider = H5Utils.getProvider(H5ReceivedSslErrorHandler.class.getName());
            if (provider != null) {
                provider.onReceivedSslError(webView, new APSslErrorHandler() {
                    @Override
                    public void proceed() {
                        handler.proceed();
                    }

                    @Override
                    public void cancel() {
                        handler.cancel();
                    }
                }, error);
                return;
            }
            handler.cancel();
            if (NebulaCommonManager.getInstance().isShowSslTipPage()) {
                view.loadUrl(SSL_TIP_PAGE);
            }
        }
    }

    static class H5WebView extends WebView implements APWebView {
        H5WebView(Context context) {
            super(context);
        }

        @Override
        public View getView() {
            return this;
        }
    }
}
