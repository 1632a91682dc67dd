/*
 * Process-wide static entry point of the SDK. init stores the application context, sets logging,
 * creates a MessageBridge as the JsBridge and fixes the WebView data directory. After that, static
 * data, user info and the token are pulled on demand from a host MessageHandler registered through
 * setMessageListener, each request travelling as an android.os.Message. Server URL, cached static
 * data, the result listener and the VrCache sit in static fields set by the host. connectWebSocket
 * relies on ConfigManager having already fetched a config.
 */
package com.cydetec.common.vr.bridge;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cydetec.common.vr.bean.CacheSettingBean;
import com.cydetec.common.vr.cache.CacheManager;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.net.api.response.SdkConfig;
import com.cydetec.common.vr.rtc.LogUtil;
import com.cydetec.common.vr.server.SocketServiceManager;
import com.cydetec.common.vr.util.MessageUtils;
import com.cydetec.common.vr.util.ProcessUtils;
import com.cydetec.common.vr.util.SPCrossingProcessUtil;
import com.cydetec.common.vr.util.ServiceHolder;
import com.cydetec.common.vr.util.StaticData;
import com.cydetec.common.vr.util.StaticDataHelper;
import com.cydetec.common.vr.util.UserInfo;
import com.cydetec.common.vr.util.VrCache;
import com.cydetec.common.vr.webview.JsBridge;

import java.lang.ref.WeakReference;

public class VrSdk {

    public final static String KEY_LOG_WTF = "sp_key_log_wtf";
    public final static String KEY_LOG_DEBUG = "sp_key_log_debug";

    private static final String TAG = VrSdk.class.getSimpleName();

    /**
     * 是否在单独进程中
     */
    private static boolean processFlag = false;

    private static JsBridge webViewBridge;

    /**
     * 静态数据
     */
    private static String staticData;

    /**
     * 用户Token标识
     */
    private static String token = null;

    /**
     * 服务器地址
     */
    private static String serverUrl = "";

    private static Context appContext;

    private static boolean debug;

    /**
     * Single dispatcher for results: registerListener swaps the listener inside it rather than
     * replacing it, so a reference obtained from getRouter keeps working.
     */
    private static CallbackDispatcher router = new CallbackDispatcher();


    private static boolean initialized = false;

    private static VrCache sharedUtil;

    /**
     * Order matters: appContext must be set before configureWebViewDataDirectory, which reads it
     * to find the process name. initialized is set true first, even if a later step throws.
     */
    public static void init(Context context, Boolean debug) {
        initialized = true;
        appContext = context.getApplicationContext();
        SPCrossingProcessUtil.init();
        setDebug(debug);
        VrLog.setForceLog(debug);
        createWebViewBridge();
        configureWebViewDataDirectory();
    }

    public static void setInProcess(boolean inProcess) {
        processFlag = inProcess;
    }

    public static void initSpUtil(String name) {
        // Created once from appContext, so init must run first; later calls return without change.
        if (sharedUtil == null) {
            sharedUtil = new VrCache(appContext);
        }
    }


    public static Context getAppContext() {
        return appContext;
    }

    public static VrCache getSharedUtil() {
        return sharedUtil;
    }

    public static ResultListener getRouter() {
        return router;
    }

    /**
     * Prefers a fresh string from the bridge. Since init always creates the bridge, the cached
     * setStaticData string is used only before init.
     */
    public static StaticData getStaticData3() {
        if (webViewBridge != null) {
            return StaticDataHelper.getStaticData(webViewBridge.getStaticData());
        }
        return getCachedStaticData();
    }


    public static StaticData getCachedStaticData() {
        if (TextUtils.isEmpty(staticData)) {
            return null;
        }
        return StaticDataHelper.getStaticData(staticData);
    }

    public static String getToken() {
        return token;
    }

    public static UserInfo getUserInfo2() {
        // Null when no handler is registered, because MessageBridge then returns an empty string,
        // or when the handler itself answers with an empty string.
        if (webViewBridge != null) {
            String userInfo = webViewBridge.getUserInfo();
            if (!TextUtils.isEmpty(userInfo)) {
                return StaticDataHelper.getUserInfo(userInfo);
            }
        }
        return null;
    }

    public static JsBridge getWebViewBridge() {
        return webViewBridge;
    }

    public static void connectWebSocket() {
        SdkConfig sdkConfig = ConfigManager.getInstance().getConfig();
        // Does nothing unless a fetched config has a non-empty websocket endpoint, so
        // ConfigManager.fetchConfig must have succeeded first.
        if (sdkConfig != null && sdkConfig.getData() != null && sdkConfig.getData().getWebsocket() != null && !TextUtils.isEmpty(sdkConfig.getData().getWebsocket().getEndpoint())) {
            final String webSocketUrl = sdkConfig.getData().getWebsocket().getEndpoint();
            // The connect is deferred to onReady so it runs only once the socket thread has
            // started; the endpoint is captured now and not read again.
            SocketServiceManager.getInstance().startThread(new SocketServiceManager.StartCallback() {
                @Override
                public void onReady() {
                    SocketServiceManager.getInstance().connect(webSocketUrl);
                }
            });
        }
    }

    /**
     * 从用户信息中读取Token
     */
    public static void loadToken() {
        UserInfo userInfo = getUserInfo2();
        // Without user info the previous token is kept, not cleared.
        if (userInfo != null) {
            token = userInfo.getToken();
        }
    }

    private static void createWebViewBridge() {
        webViewBridge = new MessageBridge();
    }


    public static boolean isDebug() {
        return debug;
    }

    /**
     * 是否运行在子进程中
     */
    public static boolean isInProcess() {
        return processFlag;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getScheme3() {
        StaticData data = getStaticData3();
        if (data != null) {
            return data.getScheme();
        }
        return "";
    }

    public static void configureWebViewDataDirectory() {
        int buildVersion = Build.VERSION.SDK_INT;
        // setDataDirectorySuffix exists from API 28 and must be called before the first WebView in
        // the process is created, which is why init runs it at startup. It gives each process its
        // own WebView data folder, e.g. process "com.example:vr" gets suffix
        // "com.example:vr.vrwebview".
        if (buildVersion >= Build.VERSION_CODES.P) {
            // Skipped only for that one device model when it runs exactly API 28; on later
            // versions it is applied on every model.
            if (!TextUtils.equals(android.os.Build.MODEL, "NX563J") || (buildVersion != Build.VERSION_CODES.P)) {
                String processName = ProcessUtils.getCurrentProcessName(getAppContext());
                String PROCESS_WEBVIEW_SUFFIX = ".vrwebview";
                String suffix = processName + PROCESS_WEBVIEW_SUFFIX;
                WebView.setDataDirectorySuffix(suffix);
                VrLog.logInfo("WebView.setDataDirectorySuffix: " + suffix);
            }
        }
    }

    public static boolean isTokenChanged() {
        UserInfo userInfo = getUserInfo2();
        if (userInfo != null) {
            // Compared with the cached token; with no user info it reports no change, even if a
            // token is cached.
            return !TextUtils.equals(userInfo.getToken(), token);
        }
        return false;
    }

    public static void setStaticData(String staticData) {
        VrSdk.staticData = staticData;
        LogUtil.log(TAG, "setStaticData: " + VrSdk.staticData);
    }

    public static String refreshToken() {
        UserInfo userInfo = getUserInfo2();
        if (userInfo != null) {
            // Either way the cache ends up equal to the bridge's current token. With no user info
            // the old token is returned unchanged.
            token = TextUtils.equals(userInfo.getToken(), token) ? token : userInfo.getToken();
        }
        return token;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
        VrManager.setLogEnabled(isDebug);
        VrLog.logInfo("VrBasInProcess setDebug: " + isDebug);
    }

    public static boolean isUriForScheme(Uri uri) {
        boolean result = false;
        if (uri != null && !TextUtils.isEmpty(uri.getScheme())) {
            StaticData data = getStaticData3();
            String tempScheme = data != null ? data.getScheme() : null;
            // With no configured scheme the literal "null" is matched instead, so an empty scheme
            // does not make every URI match through an empty substring.
            if (TextUtils.isEmpty(tempScheme)) {
                tempScheme = "null";
            }
            result = uri.getScheme().contains(tempScheme);
        }
        return result;
    }


    public static void initVrCache(Context context) {
        VrLog.logFormat("%s initVrCache", "vr_cache");
        ServiceHolder.getInstance().init(context);
        CacheSettingBean cacheSettingBean = new CacheSettingBean();
        CacheSettingBean.ConfigBean configBean = new CacheSettingBean.ConfigBean();
        configBean.setMax_size(300);
        // 365*24*60*60 = 31,536,000, one year counted in seconds.
        configBean.setMax_time(365 * 24 * 60 * 60L);
        configBean.setAndroid_cache_enable(true);
        CacheSettingBean.ConfigBean.CacheTagBean cacheTagBean = new CacheSettingBean.ConfigBean.CacheTagBean();
        cacheTagBean.setAndroid("realseeproxycache");
        configBean.setCache_tag(cacheTagBean);
        configBean.setAndroid_cache_delay_loading_time_ms(100);
        configBean.setNavive_render_enable(true);
        configBean.setNavive_render_fade_out_time(1);
        configBean.setNavive_render_fade_out_time_ms(100);
        configBean.setNavive_render_title_enable(true);
        cacheSettingBean.setConfig(configBean);
        CacheManager.getInstance().applyConfig(context, cacheSettingBean);
    }

    public static void registerListener(ResultListener listener) {
        router.setListener(listener);
    }

    public static void setServerUrl(String serverUrl) {
        VrSdk.serverUrl = serverUrl;
        VrManager.setUserAgent(serverUrl);
    }

    public static void setMessageListener(MessageHandler listener) {
        // Only a MessageBridge can take a handler; before init the bridge is null and the call is
        // ignored.
        if (webViewBridge != null && webViewBridge instanceof MessageBridge) {
            ((MessageBridge) webViewBridge).setListener(listener);
        }
    }

    public static void clearMessageListener() {
        if (webViewBridge != null && webViewBridge instanceof MessageBridge) {
            ((MessageBridge) webViewBridge).clearListener();
        }
    }

    /**
     * Implements JsBridge by turning each call into an android.os.Message, built by MessageUtils
     * from a numeric code and a string, and handing it to the host's MessageHandler. Getters
     * return the handler's string reply, or "" when no handler is set. Void calls are dropped
     * silently when no handler is set.
     */
    private static class MessageBridge implements JsBridge {

        /**
         * Held weakly, so the bridge does not keep the handler alive. The host must hold its own
         * reference, or later calls behave as if no handler were set.
         */
        private WeakReference<MessageHandler> listenerRef;

        private MessageHandler getListener() {
            if (listenerRef != null) {
                return listenerRef.get();
            }
            return null;
        }

        public void setListener(MessageHandler listener) {
            listenerRef = new WeakReference<MessageHandler>(listener);
        }

        @Override
        public void doRouter(Context context, String router) {
            Message msg = MessageUtils.createMessage(200044, "actionRouter");
            // getData returns the message's own Bundle, so the key is added in place; setData then
            // stores that same Bundle again.
            Bundle bundle = msg.getData();
            bundle.putString("router", router);
            msg.setData(bundle);
            MessageHandler listener = getListener();
            if (listener != null) {
                listener.filterMessage(msg);
            }
        }

        @Override
        public void doShare(Context context, String shareEntity) {
            Message msg = MessageUtils.createMessage(200012, "actionShare");
            Bundle bundle = msg.getData();
            bundle.putString("shareEntity", shareEntity);
            msg.setData(bundle);
            MessageHandler listener = getListener();
            if (listener != null) {
                listener.filterMessage(msg);
            }
        }

        @Override
        public String getStaticData() {
            MessageHandler listener = getListener();
            if (listener == null) {
                return "";
            }
            Message msg = MessageUtils.createEmptyMessage(200004);
            // Synchronous: the reply is the return value of filterMessage, which MessageUtils
            // turns into a string.
            return MessageUtils.getStringValue(listener.filterMessage(msg));
        }

        @Override
        public String getUserAgent(WebSettings webSettings) {
            MessageHandler listener = getListener();
            if (listener == null) {
                return "";
            }
            // The WebView's current user-agent string is sent as payload, and the handler's reply
            // becomes the returned value.
            Message msg = MessageUtils.createMessage(200011, webSettings.getUserAgentString());
            return MessageUtils.getStringValue(listener.filterMessage(msg));
        }

        @Override
        public String getUserInfo() {
            MessageHandler listener = getListener();
            if (listener == null) {
                return "";
            }
            Message msg = MessageUtils.createEmptyMessage(200015);
            return MessageUtils.getStringValue(listener.filterMessage(msg));
        }

        @Override
        public void onActionUrlWithCallBack(Context context, String actionUrl, String callBack, FinishListener finishListener, MessageHandler.MessageCallback messageCallback) {
            MessageHandler listener = getListener();
            if (listener != null) {
                // Unlike the other calls this uses sendMessage with a callback, so the result
                // reaches messageCallback rather than a return value. With no handler,
                // messageCallback is never invoked.
                Message msg = MessageUtils.createMessage(200041, actionUrl);
                Bundle bundle = msg.getData();
                bundle.putString("callback", callBack);
                listener.sendMessage(msg, messageCallback);
            }
        }

        @Override
        public void onExitVr() {
            Message msg = MessageUtils.createEmptyMessage(200043);
            MessageHandler listener = getListener();
            if (listener != null) {
                listener.filterMessage(msg);
            }
        }

        @Override
        public void requestLogin(Context context, String intent, int requestCode) {
            Message msg = MessageUtils.createMessage(200042, intent);
            Bundle bundle = msg.getData();
            // The request code is carried in the message Bundle alongside the intent payload.
            bundle.putInt("requestCode", requestCode);
            msg.setData(bundle);
            MessageHandler listener = getListener();
            if (listener != null) {
                listener.filterMessage(msg);
            }
        }

        public void clearListener() {
            // Clearing the reference and nulling the field both make getListener return null.
            // Later calls then act as with no handler until setListener runs again.
            if (listenerRef != null) {
                listenerRef.clear();
            }
            listenerRef = null;
        }
    }

}
