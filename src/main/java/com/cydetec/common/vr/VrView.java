/*
 * Hosts one WebView that loads VR pages, exposes a JavaScript bridge, and passes lifecycle,
 * permission, file-chooser and activity-result events on to the host. Most events go one of two
 * ways: when VrSdk is initialized and a MessageHandler listener is set, they go out as a Message
 * tagged with logicId; otherwise the matching static VrManager method is called. The constructor
 * only creates the WebView, so setUpWebView must run before any load to install the clients,
 * settings, user agent and the JsActionHandler bridge. reloadUrl builds a fresh WebView in place,
 * and close or release tear it down and drop the listener and bridge handler.
 */
package com.cydetec.common.vr;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.growingio.android.sdk.autotrack.inject.DialogInjector;
import com.growingio.android.sdk.autotrack.inject.WebViewInjector;
import com.cydetec.common.vr.bridge.MessageHandler;
import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.bridge2.BridgeResult;
import com.cydetec.common.vr.bridge2.HybridBridge;
import com.cydetec.common.vr.bridge.action.JsActionHandler;
import com.cydetec.common.vr.jsbridge.JsBridge;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.util.ImageChooserUtil;
import com.cydetec.common.vr.util.MemoryUtils;
import com.cydetec.common.vr.util.MessageUtils;
import com.cydetec.common.vr.util.PermissionUtil;
import com.cydetec.common.vr.util.ScreenUtil;
import com.cydetec.common.vr.util.StaticData;
import com.cydetec.common.vr.util.UrlUtils;
import com.cydetec.common.vr.util.WebViewHookChecker;
import com.cydetec.common.vr.view.ConfirmDialog;
import com.cydetec.common.vr.webview.FullScreenVideoHelper;
import com.cydetec.common.vr.webview.VrWebView;
import com.cydetec.common.vr.webview.VrWebViewClient;
import com.cydetec.common.vr.webview.WebViewScriptExecutor;
import com.calroto.vr.R;

import java.util.ArrayList;
import java.util.List;

public final class VrView extends FrameLayout implements JsBridge.PermissionRequester {
    /**
     * isReloadLimitReached compares reloadCount with this value; reloadUrl raises the count and
     * release sets it back to zero.
     */
    private static final int RELOAD_LIMIT = 3;
    private static final String PRODUCT_TOKEN = "realsee";
    private static final String TAG = "VrView";
    /**
     * Name under which the HybridBridge object is visible to page scripts; setUpWebView removes
     * and re-adds it, and destroyWebView removes it.
     */
    private static final String JS_BRIDGE_NAME = "HybridBridgeLJ";
    private static final String SUPPORT_CACHE_TOKEN = "supportCache";
    private WebView webView;

    /**
     * While true, close, minimize, pause, resume, enable and disable return at once, and
     * requestPermissions answers from current grants without prompting.
     */
    private boolean inSmallMode;
    private MessageHandler listener;
    private MessageHandler.MessageCallback handlerActionListener;

    private VrViewCallback callback;
    private JsActionHandler jsBridgeHandler;

    /**
     * Appended to the user agent as "reload_N" in setUpWebView, so the page can see how many times
     * the view was rebuilt.
     */
    private int reloadCount = 0;

    private Activity activity;
    private String url;
    /**
     * Set to this view's toString() in the constructor and kept across reloadUrl; every outgoing
     * message and VrManager call carries it so the receiver can tell which VrView sent it.
     */
    private String logicId;
    /**
     * Pending callback from the legacy openFileChooser overloads; it is answered once and then set
     * to null.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser; handleUploadResult answers it once and then sets it
     * to null.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    public VrView(Context context) {
        super(context);
        initWebView(true);
    }


    /**
     * Captures listener, handlerActionListener, the bridge callback and logicId as they are at
     * call time, so setActionListener and setOnHandlerActionListenerCallBack must be called before
     * setUpWebView to reach the handler.
     */
    private JsActionHandler createJsBridgeHandler() {
        return new JsActionHandler(this, listener, handlerActionListener,
                getAppJsBridgeCallBack(), logicId);
    }

    /**
     * Uses the same two-way choice as message routing: the SDK bridge when VrSdk is initialized
     * and a listener exists, otherwise the VrManager host.
     */
    private com.cydetec.common.vr.webview.JsBridge getAppJsBridgeCallBack() {
        if (VrSdk.isInitialized() && listener != null) {
            return VrSdk.getWebViewBridge();
        } else {
            return VrManager.getWebViewHost();
        }

    }

    /**
     * Builds text of the form "MODEL (memory,width*height)", for example "Pixel (4GB,1080*1920)",
     * which setUpWebView puts into the user agent.
     */
    private String getExtendDeviceInfor() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(android.os.Build.MODEL).append(" ").append("(").append(MemoryUtils
                .getTotalMemoryText(getActivity())).append(",").append(ScreenUtil.getScreenWidth
                (getActivity())).append("*").append(ScreenUtil.getScreenHeight(getActivity()))
                .append(")");
        return buffer.toString();
    }

    private Context getInnerContext() {
        return getContext();
    }

    /**
     * Same routing choice as getAppJsBridgeCallBack, applied to the static data source.
     */
    private StaticData getStaticData() {
        if (VrSdk.isInitialized() && listener != null) {
            return VrSdk.getStaticData3();
        } else {
            return VrManager.getStaticData2();
        }
    }

    public boolean isInSmallMode() {
        return inSmallMode;
    }

    /**
     * True once reloadCount reaches RELOAD_LIMIT; after three reloadUrl calls without release this
     * returns true.
     */
    public boolean isReloadLimitReached() {
        return reloadCount >= RELOAD_LIMIT;
    }

    /**
     * Returns null when the view was created with a non-Activity context; close, onKeyDown and
     * showPermissionTip check for this and stop early.
     */
    public Activity getActivity() {
        Context context = getInnerContext();
        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            return null;
        }
    }

    /**
     * Returns the URL recorded by loadData, not the WebView's live URL, so loadUrl and in-page
     * navigation do not change it.
     */
    public String getCurrentUrl() {
        return this.url;
    }

    public MessageHandler getListener() {
        return this.listener;
    }

    public String getUrl() {
        return this.url;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Leaves small mode first because every following step returns early while it is set; then
     * pause, disable and minimize notify the host before close releases the WebView.
     */
    public void reset() {
        setInSmallMode(false);
        pause();
        disable();
        minimize();
        close();
    }

    /**
     * 关闭页面并释放资源
     */
    public void close() {
        // In small mode close does nothing, so the WebView and bridge handler stay alive.
        if (isInSmallMode()) {
            return;
        }
        // The bridge handler is released before the Activity check, so it is released even when no
        // Activity hosts the view.
        if (jsBridgeHandler != null) {
            jsBridgeHandler.release();
        }
        // Without an Activity nothing is sent and release is skipped, so the WebView is not
        // destroyed on this path.
        if (getActivity() == null) {
            return;
        }
        if (VrSdk.isInitialized() && listener != null) {
            Message data = MessageUtils.createLogicIdMessage(logicId, 200025);
            listener.filterMessage(data);
        } else {
            VrManager.dispatchOpenPage(getActivity(), logicId);
        }
        // Destroys the WebView and drops the listener; after this the view needs setUpWebView
        // again before it can load.
        release();
    }

    /**
     * 最小化显示
     */
    public void minimize() {
        // Only sends the minimize notification; the WebView itself is left unchanged.
        if (isInSmallMode()) {
            return;
        }
        if (VrSdk.isInitialized() && listener != null) {
            listener.filterMessage(MessageUtils.createLogicIdMessage(logicId, 200020));
        } else {
            VrManager.logDebug(logicId);
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        if (isInSmallMode()) {
            return;
        }
        if (VrSdk.isInitialized() && listener != null) {
            listener.filterMessage(MessageUtils.createLogicIdMessage(logicId, 200023));
        } else {
            VrManager.logInfo(logicId);
        }
        // Tells the page through the bridge that it is no longer active; resume sends "1" for the
        // same key.
        if (jsBridgeHandler != null) {
            jsBridgeHandler.setWebViewState("active", "0");
        }
    }

    /**
     * 继续
     */
    public void resume() {
        if (isInSmallMode()) {
            return;
        }
        // invokeCallback runs the callback at once with true, so this log call happens before the
        // host notification below.
        invokeCallback(url, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean o) {
                VrManager.logVerbose(logicId);
            }
        });
        if (VrSdk.isInitialized() && listener != null) {
            listener.filterMessage(MessageUtils.createLogicIdMessage(logicId, 200024));
        } else {
            VrManager.logVerbose(logicId);
        }
        if (jsBridgeHandler != null) {
            jsBridgeHandler.setWebViewState("active", "1");
        }
    }

    /**
     * Only asks the bridge handler to reconnect; before setUpWebView or after release it does
     * nothing.
     */
    public void clearHandler() {
        if (jsBridgeHandler != null) {
            jsBridgeHandler.reconnectLive();
        }
    }

    /**
     * 可见
     */
    public void enable() {
        if (isInSmallMode()) {
            return;
        }
        // Sent only outside small mode; disable below mirrors this with its own message code.
        if (VrSdk.isInitialized() && listener != null) {
            listener.filterMessage(MessageUtils.createLogicIdMessage(logicId, 200021));
        } else {
            VrManager.logError(logicId);
        }
    }

    /**
     * 不可见
     */
    public void disable() {
        if (isInSmallMode()) {
            return;
        }
        if (VrSdk.isInitialized() && listener != null) {
            listener.filterMessage(MessageUtils.createLogicIdMessage(logicId, 200022));
        } else {
            VrManager.logWarn(logicId);
        }
    }

    /**
     * On back, a non-empty last entry in VrManager's log list takes priority over WebView history:
     * a restart URL built from it goes to handleUrlScheme, which finishes the Activity and returns
     * true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && VrManager.getLogs() != null && VrManager.getLogs().length() > 0) {
            String lastUrl = VrManager.getLogs().optString(VrManager.getLogs().length() - 1);
            if (!TextUtils.isEmpty(lastUrl)) {
                String closeUrl = VrManager.buildRestartUrl(lastUrl, "1");
                handleUrlScheme(closeUrl, Uri.parse(closeUrl));
                return true;
            }
        }
        // Without an Activity, back navigation inside the WebView is not tried.
        if (getActivity() == null) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Steps back in page history when possible and consumes the key; otherwise the default
            // handling runs.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloads the WebView's current URL rather than the url field; as with every load in this
     * class, the autotrack injector is told before loadUrl runs.
     */
    public void reload() {
        WebView webView = this.webView;
        String url = webView.getUrl();
        WebViewInjector.webkitWebViewLoadUrl(webView, url);
        webView.loadUrl(url);
    }

    /**
     * Detaches the WebView from its parent before stopping and clearing it; interface removal and
     * destroy run inside try so that a failure there is logged instead of thrown.
     */
    public void destroyWebView() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.removeJavascriptInterface(JS_BRIDGE_NAME);
                webView.destroy();
            } catch (Throwable ex) {
                VrLog.logError(ex, "destroy ");
            }
        }
    }

    public void setActionListener(MessageHandler handler) {
        listener = handler;
    }

    /**
     * Also attaches the callback to an existing bridge handler, so a callback set after
     * setUpWebView still reaches it.
     */
    public void setCallBack(VrViewCallback callback) {
        VrLog.logFormat("setCallBack callback = %s", callback);
        this.callback = callback;
        if (jsBridgeHandler != null) {
            jsBridgeHandler.attachListener(callback);
        }
    }

    /**
     * The flag is stored before the host and page are told, and this setter is not blocked by
     * small mode itself; the page receives "minimized" as "1" or "0".
     */
    public void setInSmallMode(boolean inSmallMode) {
        this.inSmallMode = inSmallMode;
        if (VrSdk.isInitialized() && listener != null) {
            listener.filterMessage(MessageUtils.createMessageWithLogicId(logicId, 200035, inSmallMode));
        } else {
            VrManager.setPendingRestart(inSmallMode, logicId);
        }
        if (jsBridgeHandler != null) {
            jsBridgeHandler.setWebViewState("minimized", inSmallMode ? "1" : "0");
        }
    }

    public void setOnHandlerActionListenerCallBack(MessageHandler.MessageCallback callback) {
        this.handlerActionListener = callback;
    }

    /**
     * Stores the Activity for later reloadUrl calls, installs the clients and settings, builds the
     * user agent and binds a new bridge handler; every load depends on this having run first.
     */
    public void setUpWebView(Activity act) {
        activity = act;
        this.webView.setVerticalScrollBarEnabled(true);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.webView.setWebViewClient(new VrWebViewClient(this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // isPageStarted comes from VrWebViewClient; when a finish arrives without a start,
                // the WebView is hidden until the next onPageStarted shows it again.
                if (!isPageStarted()) {
                    webView.setVisibility(GONE);
                }
                if (callback != null) {
                    callback.setTextWithFlag(url, isPageStarted());
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webView.setVisibility(VISIBLE);
                if (callback != null) {
                    callback.showToast(url);
                }
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Load errors are passed to the page bridge as a BridgeResult through reportError.
                reportError(errorCode, description);
            }
        });
        webView.setWebChromeClient(createChromeClient(act));
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        //禁用文件协议
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        // On API 21 and above, mixed HTTP content on HTTPS pages is blocked and third-party
        // cookies are accepted for this WebView.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // On API 11 to 16 this removes interface names that the system itself registers; any
        // failure is logged.
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 17) {
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable ex) {
                VrLog.logError(ex, "setUpWebView ");
            }
        }

        // Remote debugging of web contents is turned on only when VrManager reports cross-process
        // mode, on API 19 and above.
        if (VrManager.isCrossProcess() && Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        String userAgent = settings.getUserAgentString();

        // When the SDK bridge exists it supplies the base user agent in place of the WebView
        // default.
        if (VrSdk.isInitialized()
                && VrSdk.getWebViewBridge() != null) {
            userAgent = VrSdk.getWebViewBridge().getUserAgent(settings);
        }

        // Adds PRODUCT_TOKEN, device info and SUPPORT_CACHE_TOKEN; with a listener " multiprocess"
        // is added too, and that string is reported to the host before the reload suffix is added.
        String msg = userAgent + " " + PRODUCT_TOKEN + " " + getExtendDeviceInfor() + " "
                + SUPPORT_CACHE_TOKEN;
        if (VrSdk.isInitialized() && listener != null) {
            msg = msg + " multiprocess";
            listener.filterMessage(MessageUtils.createMessage(200018, msg));
        } else {
            VrManager.setUserAgent(msg);
        }
        // For example, after one reloadUrl the string ends with " supportCache reload_1"; the same
        // value goes to VrSdk.setServerUrl and to the WebView settings.
        userAgent = msg + " reload_" + reloadCount;

        VrSdk.setServerUrl(userAgent);
        settings.setUserAgentString(userAgent);

        // Each call builds a new handler that replaces the previous one, including calls made from
        // reloadUrl.
        jsBridgeHandler = createJsBridgeHandler();
        VrLog.logFormat("jsbridge to add bridge");
        HybridBridge interfaceBridge = new HybridBridge(jsBridgeHandler);
        // Removing first ensures the bridge name points only at the newly built HybridBridge.
        webView.removeJavascriptInterface(JS_BRIDGE_NAME);
        webView.addJavascriptInterface(interfaceBridge, JS_BRIDGE_NAME);
        VrLog.logFormat("jsbridge add success %s", interfaceBridge);
    }

    /**
     * Works only when the view's context implements WebViewScriptExecutor; otherwise the event is
     * silently dropped.
     */
    public void sendJsEvent(String eventName, String data) {
        Context context = getInnerContext();
        if (context == null) {
            context = getActivity();
        }
        if (context instanceof WebViewScriptExecutor) {
            ((WebViewScriptExecutor) context).callScript(eventName, data);
        }
    }

    public void goBack() {
        webView.goBack();
    }

    /**
     * The URL is resolved from u and htmlString, recorded in the url field and in VrManager, then
     * loaded at once because invokeCallback runs its callback synchronously; any exception is
     * printed rather than thrown.
     */
    public void loadData(final String u, String htmlString) {
        url = UrlUtils.resolveRedirectUrl(u, htmlString);
        VrManager.setCurrentUrl(this.url);
        VrLog.logFormat("load url = %s htmlString = %s", u, htmlString);
        try {
            invokeCallback(url, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    WebView webView = VrView.this.webView;
                    String url = VrView.this.url;
                    WebViewInjector.webkitWebViewLoadUrl(webView, url);
                    webView.loadUrl(url);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same context rule as sendJsEvent, but uses the executor's asynchronous call.
     */
    public void notifyPageEvent(String eventName, String eventData) {
        Context context = getInnerContext();
        if (context == null) {
            context = getActivity();
        }
        if (context instanceof WebViewScriptExecutor) {
            ((WebViewScriptExecutor) context).callScriptAsync(eventName, eventData);
        }
    }

    /**
     * create is true only from the constructors, which assign logicId and, on API 28 and above,
     * set the WebView data directory when checkWebViewHook returns false; reloadUrl passes false,
     * keeping logicId.
     */
    private void initWebView(boolean create) {
        if (create) {
            logicId = this.toString();
            if (Build.VERSION.SDK_INT >= 28) {
                if (!WebViewHookChecker.checkWebViewHook()) {
                    VrSdk.configureWebViewDataDirectory();
                }
            }

        }
        // A new VrWebView filling the layout is added and the webView field points to it from then
        // on.
        webView = new VrWebView(getInnerContext());
        addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The array callback takes priority; the legacy callback receives data.getData() only for
     * RESULT_OK with non-null data, and null otherwise, so a cancelled chooser still completes on
     * the page.
     */
    public void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (uploadMessage != null || uploadMessageAboveL != null) {
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

            if (uploadMessageAboveL != null) {
                handleUploadResult(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * Every chooser path stores its callback and opens ImageChooserUtil on the Activity captured
     * at setup; the result later arrives through handleFileChooserResult.
     */
    private WebChromeClient createChromeClient(final Activity activity) {
        View progressView = LayoutInflater.from(getInnerContext()).inflate(R.layout
                .cl_progresslayout_loading, null);
        FullScreenVideoHelper chromeClient = new FullScreenVideoHelper(progressView, this.webView) {

            // The three openFileChooser overloads are not overrides of WebChromeClient; each only
            // stores the single-Uri callback.
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {

                uploadMessage = uploadMsg;
                ImageChooserUtil.openImageChooser(activity);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                ImageChooserUtil.openImageChooser(activity);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture) {
                uploadMessage = uploadMsg;
                ImageChooserUtil.openImageChooser(activity);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                ImageChooserUtil.openImageChooser(activity);
                // Returning true means the page waits until uploadMessageAboveL is answered in
                // handleUploadResult.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (callback != null) {
                    callback.setProgress(newProgress);
                }
            }
        };


        // Full-screen video changes are passed to the view callback as a visibility flag.
        chromeClient.setFullScreenListener(new FullScreenVideoHelper.FullScreenListener() {
            @Override
            public void onFullScreenChanged(boolean isFullScreen) {
                if (callback != null) {
                    callback.setVisible(isFullScreen);
                }
            }
        });
        return chromeClient;
    }

    /**
     * The count is raised first so the rebuilt user agent carries the new value, for example
     * "reload_2" on the second call; setUpWebView reuses the Activity stored by the earlier setup.
     */
    public void reloadUrl(String url) {
        reloadCount++;
        initWebView(false);
        setUpWebView(activity);
        loadUrl(url);
        VrManager.setStatusCode(reloadCount);
    }

    public VrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(true);
    }

    /**
     * Clearing listener sends all later routing to VrManager until setActionListener is called
     * again; reloadCount returns to zero.
     */
    public void release() {
        this.destroyWebView();
        VrManager.clearBridgeCallback();
        this.listener = null;
        reloadCount = 0;
        jsBridgeHandler = null;
    }

    private void handleUploadResult(int requestCode, int resultCode, Intent data) {
        // Only request code 18110 is handled; any other code leaves the pending callback
        // unanswered.
        if (requestCode != 18110 || uploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Multiple selection fills the array from ClipData in order.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A data string replaces any ClipData result, so two clip items plus a data string
                // give a one-element array.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // Null is delivered for a non-OK result or missing data, and the callback is cleared so a
        // later result is ignored.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * 加载出错
     *
     * @param errorCode 错误码
     * @param msg       信息
     */
    public void reportError(int errorCode, String msg) {
        if (jsBridgeHandler != null) {
            jsBridgeHandler.reportError(new BridgeResult(errorCode, msg));
        }
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode) {
        Activity activity = null;
        Context context = getInnerContext();
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        // In small mode no prompt is shown; for example CAMERA and RECORD_AUDIO with only CAMERA
        // granted report results 0 and -1 with isAlwaysDeny false.
        if (isInSmallMode()) {
            List<String> granted = new ArrayList<>();
            for (String permission : permissions) {
                if (PermissionUtil.hasPermission(context, permission)) {
                    granted.add(permission);
                }
            }
            sendPermissionResult(requestCode, permissions, granted, false);
            return;
        }
        // When the Activity is missing or finishing, or the list is empty, no result is sent at
        // all; the Activity must be a FragmentActivity for the cast below.
        if (activity != null && !activity.isFinishing() && permissions != null
                && permissions.length != 0) {
            PermissionUtil.with((FragmentActivity) activity).setPermissions(permissions)
                    .setCallback(new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onPermissionResult(List<String> reciever, List<String> rejected) {
                            boolean isAlwaysDeny = false;
                            if (rejected != null && rejected.size() > 0) {
                                // Only the first rejected permission decides whether the denial is
                                // reported as permanent.
                                isAlwaysDeny = PermissionUtil.isPermissionAlwaysDenied(getActivity(), rejected
                                        .get(0));
                            }
                            sendPermissionResult(requestCode, permissions, reciever, isAlwaysDeny);
                        }
                    }).request();
        }
    }

    @Override
    public void showPermissionTip(String title, String message, String forceMessage,
            final JsBridge.PermissionDeniedCallback callback) {
        // On API 19 and above the dialog is also skipped while the view is not attached to a
        // window.
        if (Build.VERSION.SDK_INT >= 19) {
            if (getActivity() == null || !isAttachedToWindow()) {
                return;
            }
        } else {
            if (getActivity() == null) {
                return;
            }
        }
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
        boolean isTitleShown = !TextUtils.isEmpty(title);
        boolean isMessageShown = !TextUtils.isEmpty(message);
        ConfirmDialog dialog = builder.setTitle(title).showTitle(isTitleShown).setMessage
                (message).showMessage(isMessageShown).setPositiveButton(getContext().getString(R
                .string.cl_permission_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogInjector.dialogOnClick(this, dialog, which);
                dialog.dismiss();
                if (callback != null) {
                    callback.onDenied(-1);
                }
            }
        }).setNegativeButton(getContext().getString(R.string.cl_permission_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogInjector.dialogOnClick(this, dialog, which);
                PermissionUtil.openAppSettings(getActivity(), 100);
                dialog.dismiss();
                if (callback != null) {
                    callback.onDenied(0);
                }
            }
        }).setCancelable(false).create();
        dialog.show();
    }

    /**
     * Each entry is 0 when the permission appears in reciever and -1 otherwise, matching the
     * Android granted and denied constants; the result keeps the order of permissions.
     */
    private void sendPermissionResult(int requestCode, String[] permissions, List<String> reciever, boolean isAlwaysDeny) {
        int[] grantResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            grantResults[i] = -1;
            for (String grantedPermission : reciever) {
                if (TextUtils.equals(permission, grantedPermission)) {
                    grantResults[i] = 0;
                    break;
                }
            }
        }
        if (VrSdk.isInitialized() && listener != null) {
            // With a listener the result travels as a Bundle under the keys requestCode,
            // permissions, grantResults, isAlwaysDeny and logicId.
            Message message = MessageUtils.createEmptyMessage(200019);
            Bundle bundle = new Bundle();
            bundle.putInt("requestCode", requestCode);
            bundle.putStringArray("permissions", permissions);
            bundle.putIntArray("grantResults", grantResults);
            bundle.putBoolean("isAlwaysDeny", isAlwaysDeny);
            bundle.putString("logicId", logicId);
            message.setData(bundle);
            listener.filterMessage(message);
        } else {
            VrManager.dispatchPermissionResult(requestCode, permissions, grantResults, isAlwaysDeny, logicId);
        }
    }

    /**
     * url is not used; the callback runs synchronously with true, so callers act immediately.
     */
    private void invokeCallback(final String url, final ValueCallback<Boolean>
            callback) {
        if (callback != null) {
            callback.onReceiveValue(true);
        }
    }

    /**
     * Sets each cookie for url, reads back the merged cookie string, records domain and cookies in
     * VrManager, then persists them with flush on API 21 and above or CookieSyncManager on older
     * versions.
     */
    private void syncCookies(ArrayList<String> rcv, CookieManager cookieManager,
                             String url) {

        boolean hasCookie = rcv.size() > 0;
        if (hasCookie) {
            for (String cookie : rcv) {
                cookieManager.setCookie(url, cookie);
            }
        }
        String setCookies = cookieManager.getCookie(url);
        VrManager.setCookieDomain(url);
        VrManager.setCookie(setCookies);
        VrLog.logFormat("cookie getCookies %s", setCookies);
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * Does nothing for an empty function name or a missing WebView; the call is posted to the
     * view's thread and reads the webView field when it runs.
     */
    public void evaluateJs(final String funName, final String param) {
        if (TextUtils.isEmpty(funName)) {
            return;
        }
        final WebView view = this.webView;
        if (view == null) {
            return;
        }

        view.post(new Runnable() {
            @Override
            public void run() {
                WebView webView = VrView.this.webView;
                // Backslashes are escaped first so later escapes are not doubled; param a'b gives
                // javascript:fn('a\'b'), and a null param becomes the text "null".
                String jsString = "javascript:" + funName + "('" + String.valueOf(param).replace("\\", "\\\\")
                        .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r") + "')";
                WebViewInjector.webkitWebViewLoadUrl(webView, jsString);
                webView.loadUrl(jsString);
            }
        });
    }

    /**
     * The bridge handler sees the result first; with a listener the Bundle starts from the
     * Intent's extras, adds the codes, the Intent and logicId, and holds only the codes and
     * logicId when data is null.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (jsBridgeHandler != null) {
            jsBridgeHandler.onActivityResult(requestCode, resultCode, data);
        }
        if (VrSdk.isInitialized() && listener != null) {
            Message message = MessageUtils.createEmptyMessage(200026);
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putInt("requestCode", requestCode);
                bundle.putInt("resultCode", resultCode);
                bundle.putParcelable("data", data);
                bundle.putString("logicId", logicId);
                message.setData(bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("requestCode", requestCode);
                bundle.putInt("resultCode", resultCode);
                bundle.putString("logicId", logicId);
                message.setData(bundle);
            }
            listener.filterMessage(message);
        } else {
            VrManager.dispatchActivityResult(requestCode, resultCode, data, logicId);
        }
    }

    public void handleUrlScheme(String url, Uri uri) {
        uri.getQueryParameter("url");
        // With forClose=1 the last log entry is popped, which happens only on API 19 and above;
        // otherwise the current url is pushed, and both paths finish the Activity.
        boolean isForce = "1".equals(uri.getQueryParameter("forClose"));
        if (isForce) {
            if (VrManager.getLogs().length() > 0) {
                if (Build.VERSION.SDK_INT >= 19) {
                    VrManager.getLogs().remove(VrManager.getLogs().length() - 1);
                }
            }
        } else {
            VrManager.getLogs().put(getUrl());
        }

        finishActivity();
    }

    /**
     * Does not update the url field, so getUrl still returns the last loadData value.
     */
    public void loadUrl(final String u) {
        WebView webView = this.webView;
        WebViewInjector.webkitWebViewLoadUrl(webView, u);
        webView.loadUrl(u);
    }

    public void onOrientationChanged(Configuration newConfig) {
        // The page receives "Landscape" only for ORIENTATION_LANDSCAPE, and "Portrait" for every
        // other value, including undefined.
        if (jsBridgeHandler != null) {
            jsBridgeHandler.setWebViewState("orientation", newConfig.orientation
                    == Configuration.ORIENTATION_LANDSCAPE ? "Landscape" : "Portrait");
        }
    }
}
