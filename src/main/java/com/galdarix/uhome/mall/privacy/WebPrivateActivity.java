/*
 * Shows the web page named by the launching intent's "url" extra in a WebView, with a title bar, a
 * progress bar and back and close icons. onCreate finds the views, configures the WebView and then
 * loads the page; onNewIntent swaps in the new intent and loads again. Page-start, progress and
 * title callbacks from the WebViewClient and the inner chrome client drive updateProgress,
 * updateTitle and checkShowCloseIcon. A load error replaces the page with a bundled 404 asset,
 * which back navigation steps over. Leaving through back or close clears the cache folder and
 * WebView databases, hides the keyboard and finishes.
 */
package com.galdarix.uhome.mall.privacy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.growingio.android.sdk.autotrack.inject.WebViewInjector;
import com.galdarix.uhome.mall.main.R;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;

import java.io.File;

public class WebPrivateActivity extends Activity implements View.OnClickListener {
    private String mUrl; // web view url
    private WebView webView;
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private Intent intent;
    private RelativeLayout titleBar;
    private TextView titleText;
    private ImageView backIcon,closeIcon;
    private MProgressDialog mProgressDialog;
    private ProgressBar mPB;

    /**
     * Shown on any load error; gobackOrQuit and checkShowCloseIcon compare webView.getUrl()
     * against this string to detect that the error page is current.
     */
    private final String http404Url = "file:///android_asset/404.html";
    /**
     * Scale of the progress bar; updateProgress hides the bar once a value reaches this.
     */
    private final int maxProgress = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_private);
        // Kept in a field because loadUrl reads the "url" extra from it, and onNewIntent replaces
        // it.
        intent = getIntent();

        // Views come first because the WebView callbacks set up next write to titleText, closeIcon
        // and mPB.
        initView();
        initWebView();

        showWebView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ActivityInjector.onActivityNewIntent(this,intent);
        super.onNewIntent(intent);
        // Replacing the field is what makes loadUrl pick up the new intent's url; without it the
        // previous address would be loaded again.
        this.intent = intent;
        showWebView();
    }

    private void initView() {
        mProgressDialog = new MProgressDialog(this, false);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setOnClickListener(this);
        titleBar = (RelativeLayout) findViewById(R.id.title);
        titleText = (TextView) findViewById(R.id.title_msg);

        closeIcon = (ImageView) findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(this);

        mPB = (ProgressBar) findViewById(R.id.pb);
        mPB.setMax(maxProgress);
		titleBar.setVisibility(View.VISIBLE);
    }

    private void showWebView() {
        updateTitle();
        loadUrl();
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        //设置即使分辨率比WebView的分辨率宽，亦可全屏显示
        webView.getSettings().setUseWideViewPort(true);
        //表示页面是否可以缩放以适应屏幕，当设置为true时,然后页面的包含有meta标签的时候就按照meta标签的比例显示页面,否则根据WebView的显示比例来展示网页
        webView.getSettings().setLoadWithOverviewMode(true);
        // 16777216 bytes is 16 × 1024 × 1024, a 16 MiB limit, kept in the app cache directory that
        // clearWeb later empties.
        webView.getSettings().setAppCacheMaxSize(16777216L);
        String appCacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCacheDir);
        webView.getSettings().setAllowFileAccess(false);
        //设置可以支持缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // 设置定位的数据库路径
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationDatabasePath(dir);

        MyWebChromeClient webChromeClient = new MyWebChromeClient();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The failed load is stopped and the view blanked before the 404 asset loads, so
                // the asset becomes a new history entry after the failed page; gobackOrQuit relies
                // on this by jumping back two entries.
                view.stopLoading();
                view.clearView();
                // The tracking injector is told about each load just before the real loadUrl call,
                // as in loadUrl below.
                WebViewInjector.webkitWebViewLoadUrl(view, http404Url);
                view.loadUrl(http404Url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows the bar at 5 of 100 as soon as a page starts, before the chrome client
                // reports real progress.
                updateProgress(5);
                checkShowCloseIcon();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                updateTitle();
                checkShowCloseIcon();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link inside this WebView instead of handing it to
                // other apps.
                return false;
            }
        });
        //设置webchromeclient
        webView.setWebChromeClient(webChromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings s = webView.getSettings();
        s.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // Mixed HTTP content on HTTPS pages is blocked; any exception from the call is
                // ignored and loading continues.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            } catch (Exception e) {
            }
        }
        // 防辅助功能漏洞的影响
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        //防漏洞searchBoxJavaBridge_
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        //不需要保存密码。
        webView.getSettings().setSavePassword(false);
    }

    private void loadUrl() {
        mUrl = intent.getStringExtra("url");
        WebViewInjector.webkitWebViewLoadUrl(webView, mUrl);
        webView.loadUrl(mUrl);
    }

    private void updateTitle() {
        String title = webView.getTitle();
        if (!TextUtils.isEmpty(title) &&
                !"about:blank".equals(title) && !webView.getUrl().contains(title)) {
            titleText.setText(title);
        }
    }

    private void updateProgress(int progress) {
        // For example onProgressChanged(100) hides the bar, while 60 shows it filled to 60 of 100.
        if (progress >= maxProgress) {
            mPB.setVisibility(View.GONE);
        } else {
            mPB.setVisibility(View.VISIBLE);
            mPB.setProgress(progress);
        }
    }

    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        int id = v.getId();
        if (id == R.id.back_icon) {
            gobackOrQuit();
        } else if (id == R.id.close_icon) {
            checkForQuit();
        }
    }

    @Override
    public void onBackPressed() {
        gobackOrQuit();
        return;
    }

    private void gobackOrQuit() {
        // 404 页面
        if (http404Url.equals(webView.getUrl())) {
            // With the 404 page current, history ends [..., failed page, 404]; a size above 2
            // means a page exists before the failed one, so goBackOrForward(-2) lands on it,
            // otherwise there is nothing to return to and the activity quits.
            if (webView.copyBackForwardList().getSize() > 2) {
                webView.goBackOrForward(-2);
                return;
            } else {
                checkForQuit();
                return;
            }
        }
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
        } else {
            checkForQuit();
        }
    }

    private void checkForQuit() {
        // Cleanup runs before finish on both the back and close paths.
        clearWeb();
        InputMethodManager ipm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != ipm) {
            ipm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        finish();
    }

    protected void clearWeb() {
        // Detaching the chrome client stops progress and title callbacks from updating views while
        // the activity finishes.
        webView.setWebChromeClient(null);
        clearCacheFolder(getCacheDir(), System.currentTimeMillis());
        clearCache();
    }
    /**
     * Recurses into each subdirectory before checking it, so emptied folders can then be removed,
     * and deletes every child last modified before numDays, read as a millisecond timestamp;
     * clearWeb passes the current time, so nearly everything qualifies. Returns the number of
     * successful deletions; an exception is printed and the count reached so far is returned.
     */
    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        try {
            if (dir != null && dir.isDirectory()) {
                File[] children = dir.listFiles();
                for (File child : children) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deletedFiles;
    }
    private void clearCache() {
        File dir = getCacheDir();
        if (null != dir &&
                dir.exists() &&
                dir.isDirectory()) {
            // Removes whatever top-level entries remain, then the directory itself, then the two
            // WebView database files by name.
            for (File child : dir.listFiles()) {
                child.delete();
            }
            dir.delete();
        }
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 通过getResources()把字体缩放设回默认
        Resources r = getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        // 禁止字体缩放。
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Any font scale other than 1.0, such as 1.3, is replaced by a default Configuration
        // (scale 1.0) written into these Resources, so text in this activity ignores the system
        // font size.
        if (config.fontScale != 1.0f) {
            config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    /*
     * 判断当前url是否显示控制按钮closeIcon
     *
     */
    private void checkShowCloseIcon() {
        // The close icon is visible only when goBack would stay inside the WebView: hidden on the
        // 404 page with nothing before the failed page, on about:blank, and whenever there is no
        // back history.
        boolean isClose = http404Url.equals(webView.getUrl()) ;
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        if (isClose && webBackForwardList.getSize() <= 2) {
            closeIcon.setVisibility(View.GONE);
        }else if ("about:blank".equals(webView.getUrl())) {
            closeIcon.setVisibility(View.GONE);
        } else {
            if (null != webView && webView.canGoBack()) {
                closeIcon.setVisibility(View.VISIBLE);
            } else {
                closeIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this,item);
        return super.onOptionsItemSelected(item);

    }

    /**
     * Forwards load progress and title changes to the activity's views, supplies the video loading
     * view and answers geolocation prompts.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public View getVideoLoadingProgressView() {
            // An empty full-size frame serves as the placeholder while video loads.
            FrameLayout progress = new FrameLayout(WebPrivateActivity.this);
            progress.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return progress;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            updateProgress(progress);
            super.onProgressChanged(view, progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            updateTitle();
            checkShowCloseIcon();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // 不授予定位的权限.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

    }

}
