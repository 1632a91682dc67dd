/*
 * Keeps the VR bridge's process-wide state in static fields and routes calls between the host app,
 * two JS action handlers and the VR page. init has to run first: it stores the application
 * context, creates the VrCache and both handlers, and starts WebViewServer. Before init the log
 * and dispatch methods do nothing and the static-data lookups give null or EMPTY. Cookie, cookie
 * domain, user agent and current URL go through SPCrossingProcessUtil once setLogEnabled(true) has
 * switched on cross-process mode. Other methods open the VR activity, configure CacheManager, pass
 * bridge events to a registered VrView, build restart URLs and show a no-Wi-Fi dialog.
 */
package com.cydetec.common.vr.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.growingio.android.sdk.autotrack.inject.DialogInjector;
import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.bean.CacheSettingBean;
import com.cydetec.common.vr.cache.CacheManager;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.server.WebViewServer;
import com.cydetec.common.vr.util.SPCrossingProcessUtil;
import com.cydetec.common.vr.util.ServiceHolder;
import com.cydetec.common.vr.util.StaticData;
import com.cydetec.common.vr.util.StaticDataHelper;
import com.cydetec.common.vr.util.UserInfo;
import com.cydetec.common.vr.util.VrCache;
import com.cydetec.common.vr.webview.JsBridge;
import com.cydetec.common.vr.webview.VrWebviewActivity;
import com.calroto.vr.R;

import java.net.URLEncoder;
import java.util.Collections;

import org.json.JSONArray;

public class VrManager {

    /**
     * Keys into the cross-process store; each setter and its getter use the same key, so renaming
     * one breaks the read-back.
     */
    private static final String KEY_CURRENT_URL = "currentUrl";
    private static final String KEY_CURRENT_UA = "currentUa";


    private static final String KEY_COOKIE = "cookie";
    private static final String KEY_COOKIE_DOMAIN = "cookieDomain";
    /**
     * Returned by getScheme2 when no static data is available.
     */
    public static final String EMPTY = "";

    public final static int MSG_STATIC_DATA = 99999;
    public final static int REQUEST_CODE_LOGIN = 9804;
    public final static int MSG_OPEN_URL = 100000;
    public final static int CODE_100002 = 100002;
    public final static int CODE_100003 = 100003;


    public final static int CODE_200000 = 200000;
    public final static int CODE_200001 = 200001;
    public final static int CODE_200002 = 200002;
    public final static int CODE_200003 = 200003;
    public final static int CODE_200004 = 200004;
    public final static int CODE_200005 = 200005;
    public final static int CODE_200006 = 200006;
    public final static int CODE_200007 = 200007;
    public final static int CODE_200008 = 200008;
    public final static int CODE_200009 = 200009;
    public final static int CODE_200010 = 200010;
    public final static int CODE_200011 = 200011;
    public final static int CODE_200012 = 200012;
    public final static int CODE_200013 = 200013;
    public final static int CODE_200014 = 200014;
    public final static int CODE_200015 = 200015;
    public final static int CODE_200016 = 200016;
    public final static int CODE_200017 = 200017;
    public final static int CODE_200018 = 200018;
    public final static int CODE_200019 = 200019;
    public final static int CODE_200020 = 200020;
    public final static int CODE_200021 = 200021;
    public final static int CODE_200022 = 200022;
    public final static int CODE_200023 = 200023;
    public final static int CODE_200024 = 200024;
    public final static int CODE_200025 = 200025;
    public final static int CODE_200026 = 200026;
    public final static int CODE_200027 = 200027;
    public final static int CODE_200028 = 200028;
    public final static int CODE_200029 = 200029;
    public final static int CODE_200030 = 200030;
    public final static int CODE_200031 = 200031;
    public final static int CODE_200032 = 200032;
    public final static int CODE_200033 = 200033;
    public final static int CODE_200034 = 200034;
    public final static int CODE_200035 = 200035;
    public final static int CODE_200036 = 200036;
    public final static int CODE_200037 = 200037;
    public final static int CODE_200038 = 200038;
    public final static int CODE_200039 = 200039;
    public final static int CODE_200040 = 200040;
    public final static int CODE_200041 = 200041;
    public final static int CODE_200042 = 200042;
    public final static int CODE_200043 = 200043;
    public final static int CODE_200044 = 200044;

    public final static String ACTION_CLOSE_ACTIVITY = "com.rs.vr.close_activity";
    public static final String ACTION_ON_CLOSE_ACTIVITY = "com.rs.vr.on_close_activity";
    public static final String ACTION_ENTER_ROOM = "com.rs.vr.rtc.enter_room";
    public static  final String ACTION_QUIT_ROOM = "com.rs.vr.rtc.quit_room";
    public static final String EXTRA_VALUE = "value";
    public static final String EXTRA_KEY = "key";
    private static Context sAppContext;
    /**
     * Start as "" rather than null, so getBaseUrl and getAppVersion give "" until set.
     */
    private static String sBaseUrl = "";
    private static String sAppVersion = "";
    private static String currentUrl;
    private static String sCookieDomain;
    private static String sCookie;
    private static boolean sDebugMode;
    private static int sStatusCode;
    private static VrCache sStorage;
    private static ExtDataProvider sExtData;

    /**
     * getLogs hands out this same instance, so every caller sees and changes one shared array.
     */
    private static JSONArray mLogs = new JSONArray();

    private static com.cydetec.common.vr.jsbridge.JsBridge sJsBridge;
    private static JsBridge sWebViewHost;
    private static com.cydetec.common.vr.jsbridge.impl.CommonJsActionHandler sCommonJsHandler;
    /**
     * Created when the class loads, so setResultCallback and getCallbackDispatcher work before
     * init.
     */
    private static CallbackDispatcher sCallbackDispatcher = new CallbackDispatcher();
    /**
     * sBridgeFun and sVrView are set and cleared together by setBridgeCallback and
     * clearBridgeCallback.
     */
    private static String sBridgeFun;
    private static VrView sVrView;
    /**
     * When true, the cookie, cookie domain, user agent and current URL setters also pass their
     * value to SPCrossingProcessUtil.put. The getters then read through SPCrossingProcessUtil.get with
     * default "" and ignore the static fields. Values set while this was false were never passed
     * on.
     */
    private static boolean sSpStorage;
    private static boolean sPendingRestart = false;
    /**
     * Stays "unknown" until setChannel is called.
     */
    private static String sChannel = "unknown";
    private static String sUserAgent;

    public static boolean isDebugMode() {
        return sDebugMode;
    }

    public static void placeholder(String place) {}

    /**
     * Reads the scheme from getStaticData2 and falls back to EMPTY when that yields null, which is
     * always the case before init.
     */
    public static String getScheme2() {

        StaticData staticData = getStaticData2();
        if(staticData != null) {
            return staticData.getScheme();
        }
        return EMPTY;
    }

    /**
     * Calling init again creates a new VrCache and new handlers, replacing the old ones, and asks
     * for the service once more.
     */
    public static void init(Context applicationContext, JsBridge jsBridge) {
        // Keeps the application context, not the caller's, so the static field doesn't hold an
        // Activity alive.
        sAppContext = applicationContext.getApplicationContext();
        SPCrossingProcessUtil.init();
        sWebViewHost = jsBridge;
        sStorage = new VrCache(applicationContext);
        initHandlers();
        startWebViewServer();
    }

    /**
     * Besides forcing VrLog output, this flag turns on cross-process storage for cookie, cookie
     * domain, user agent and current URL; isCrossProcess reports the same flag.
     */
    public static void setLogEnabled(boolean isEnabled) {
        sSpStorage = isEnabled;
        VrLog.setForceLog(isEnabled);
    }

    public static String getAppVersion() {
        return sAppVersion;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    /**
     * Passes msg to onStart on the primary handler, then on the secondary one, skipping either if
     * it is null.
     */
    public static void logError(String msg) {
        if(sJsBridge != null) {
            sJsBridge.onStart(msg);
        }
        if(sCommonJsHandler != null) {
            sCommonJsHandler.onStart(msg);
        }
    }

    /**
     * Passes msg to onStop on both handlers, primary first, skipping null ones.
     */
    public static void logWarn(String msg) {
        if(sJsBridge != null) {
            sJsBridge.onStop(msg);
        }
        if(sCommonJsHandler != null) {
            sCommonJsHandler.onStop(msg);
        }
    }


    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public static void setAppVersion(String appVer) {
        sAppVersion = appVer;
    }

    /**
     * The field is written in both modes, so if cross-process mode is later switched off, the
     * getter returns the last value set here.
     */
    public static void setCookieDomain(String cookieDomain) {
        if(sSpStorage) {
            SPCrossingProcessUtil.put(KEY_COOKIE_DOMAIN, cookieDomain);
        }
        sCookieDomain = cookieDomain;
    }

    public static VrCache getStorage() {
        return sStorage;
    }

    public static ExtDataProvider getExtData() {
        return sExtData;
    }

    /**
     * Results given to this dispatcher reach whatever listener setResultCallback set last, or are
     * dropped if there is none.
     */
    public static ResultListener getCallbackDispatcher() {
        return sCallbackDispatcher;
    }

    public static void setChannel(String channel) {
        sChannel = channel;
    }

    /**
     * Fetches and parses the host's static-data string again on each call; nothing is cached.
     */
    public static StaticData getStaticData2() {
        if(sWebViewHost != null) {
            return StaticDataHelper.getStaticData(sWebViewHost.getStaticData());
        }
        return null;
    }

    /**
     * Raw static-data string from the host, or null before init.
     */
    public static String getStaticDataString() {
        if(sWebViewHost != null) {
            return sWebViewHost.getStaticData();
        }
        return null;
    }

    /**
     * Returns null when there is no host or its user-info string is empty; otherwise
     * StaticDataHelper parses the string.
     */
    public static UserInfo getUserInfo() {
        if(sWebViewHost != null) {
            String userInfoString =  sWebViewHost.getUserInfo();
            if(!TextUtils.isEmpty(userInfoString)) {
                return StaticDataHelper.getUserInfo(userInfoString);
            }
        }
        return null;
    }

    public static com.cydetec.common.vr.jsbridge.impl.CommonJsActionHandler getSecondaryHandler() {
        return sCommonJsHandler;
    }

    public static JSONArray getLogs() {
        return mLogs;
    }

    public static JsBridge getWebViewHost() {
        return sWebViewHost;
    }

    public static com.cydetec.common.vr.jsbridge.JsBridge getPrimaryHandler() {
        return sJsBridge;
    }

    /**
     * Passes msg to onResume on both handlers, primary first, skipping null ones.
     */
    public static void logVerbose(String msg) {
        if(sJsBridge != null) {
            sJsBridge.onResume(msg);
        }
        if(sCommonJsHandler != null) {
            sCommonJsHandler.onResume(msg);
        }
    }

    /**
     * RtcBridge becomes the primary handler and CommonJsActionHandler the secondary; every
     * dispatch method calls them in that order.
     */
    private static void initHandlers() {
        sJsBridge = new com.cydetec.common.vr.jsbridge.impl.RtcBridge();
        sCommonJsHandler = new com.cydetec.common.vr.jsbridge.impl.CommonJsActionHandler();
    }

    private static void startWebViewServer() {
        try {
            VrLog.logInfo("startService sApplicationContext: " + sAppContext);
            // A RuntimeException from startService is only logged, so init still completes without
            // a running service.
            sAppContext.startService(new Intent(sAppContext, WebViewServer.class));
        } catch (RuntimeException e) {
            VrLog.logInfo("startService error: " + e.getMessage());
        }
    }

    /**
     * Reports CacheManager's enabled flag, the one setSdkEnabled sets.
     */
    public static boolean isHostReady() {
        return CacheManager.getInstance().isEnabled();
    }

    public static boolean isCrossProcess() {
        return sSpStorage;
    }

    public static boolean isPendingRestart() {
        return sPendingRestart;
    }

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    /**
     * Passes msg to onDestroyView on both handlers, primary first, skipping null ones.
     */
    public static void logDebug(String msg) {
        if(sJsBridge != null) {
            sJsBridge.onDestroyView(msg);
        }
        if(sCommonJsHandler != null) {
            sCommonJsHandler.onDestroyView(msg);
        }
    }

    public static int getStatusCode() {
        return sStatusCode;
    }

    /**
     * In cross-process mode this returns "" when nothing was stored; otherwise it returns the
     * field, which is null until setUserAgent runs.
     */
    public static String getUserAgent() {
        if(sSpStorage) {
           return (String)  SPCrossingProcessUtil.get(KEY_CURRENT_UA, "");
        }
        return sUserAgent;
    }

    public static void setCookie(String cookie) {
        if(sSpStorage) {
            SPCrossingProcessUtil.put(KEY_COOKIE, cookie);
        }
        sCookie = cookie;
    }

    public static void setUserAgent(String userAgent) {
        if(sSpStorage) {
            SPCrossingProcessUtil.put(KEY_CURRENT_UA, userAgent);
        }
        sUserAgent = userAgent;
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }

    /**
     * Passes msg to onPause on both handlers, primary first, skipping null ones.
     */
    public static void logInfo(String msg) {
        if(sJsBridge != null) {
            sJsBridge.onPause(msg);
        }
        if(sCommonJsHandler != null) {
            sCommonJsHandler.onPause(msg);
        }
    }

    public static void setCurrentUrl(String url) {
        if(sSpStorage) {
            SPCrossingProcessUtil.put(KEY_CURRENT_URL, url);
        }
        currentUrl = url;
    }

    /**
     * Same split as getUserAgent: "" from the store in cross-process mode, otherwise the field,
     * which may be null.
     */
    public static String getCurrentUrl() {
        if(sSpStorage) {
           return (String)  SPCrossingProcessUtil.get(KEY_CURRENT_URL, "");
        }
        return currentUrl;
    }

    public static String getChannel() {
        return sChannel;
    }

    public static String getCookieDomain() {
        if(sSpStorage) {
           return (String) SPCrossingProcessUtil.get(KEY_COOKIE_DOMAIN, "");
        }
        return sCookieDomain;
    }

    public static String getCookie() {
        if(sSpStorage) {
            return (String) SPCrossingProcessUtil.get(KEY_COOKIE, "");
        }
        return sCookie;
    }

    /**
     * Initialises ServiceHolder with context, then applies a fixed CacheSettingBean to
     * CacheManager; it does not depend on init having run.
     */
    public static void initCache(Context context) {
        VrLog.logFormat("%s initVrCache", "vr_cache");
        ServiceHolder.getInstance().init(context);
        CacheSettingBean vrCacheSettingBean = new CacheSettingBean();

        CacheSettingBean.ConfigBean configBean = new CacheSettingBean.ConfigBean();
        configBean.setMax_size(300);
        // 365 * 60 * 60 * 24 gives 31,536,000; the L suffix makes the product a long.
        configBean.setMax_time(365 * 60 * 60 * 24L);
        configBean.setAndroid_cache_enable(true);

        CacheSettingBean.ConfigBean.CacheTagBean cacheTabBean = new CacheSettingBean.ConfigBean.CacheTagBean();
        cacheTabBean.setAndroid("realseeproxycache");
        configBean.setCache_tag(cacheTabBean);

        configBean.setAndroid_cache_delay_loading_time_ms(100);
        configBean.setNavive_render_enable(true);
        configBean.setNavive_render_fade_out_time(1);
        configBean.setNavive_render_fade_out_time_ms(100);
        configBean.setNavive_render_title_enable(true);


        vrCacheSettingBean.setConfig(configBean);

        // Applied only after every config field above is set, so CacheManager receives the
        // complete bean in one call.
        CacheManager.getInstance().applyConfig(context, vrCacheSettingBean);
    }

    /**
     * Only one function name and view pair is kept; a later call replaces the earlier one.
     */
    public static void setBridgeCallback(String fun, VrView vrView) {
        VrLog.logFormat("setBridgeEventCallback fun = %s %s", fun, vrView);

        sBridgeFun = fun;
        sVrView = vrView;
    }

    /**
     * Calls evaluateJs(sBridgeFun, event) on the registered view; before setBridgeCallback or
     * after clearBridgeCallback it only logs.
     */
    public static void dispatchBridgeEvent(String event) {
        VrLog.logFormat("bridgeEvent fun = %s %s", sBridgeFun, sVrView);

        VrLog.logFormat("bridgeEvent event = %s", event);

        if(sVrView != null) {
            sVrView.evaluateJs(sBridgeFun, event);
        }
    }

    public static void clearBridgeCallback() {
        VrLog.logFormat("clearBridgeEventCallback fun = %s %s", sBridgeFun, sVrView);

        sBridgeFun = null;
        sVrView = null;
    }

    /**
     * Turns CacheManager on or off; isHostReady reads the result back.
     */
    public static void setSdkEnabled(boolean isEnabled) {
        CacheManager.getInstance().setEnabled(isEnabled);
    }

    /**
     * Replaces the listener inside the shared dispatcher, which affects every holder of
     * getCallbackDispatcher.
     */
    public static void setResultCallback(ResultListener listener) {
        sCallbackDispatcher.setListener(listener);
    }

    public static void setExtData(ExtDataProvider extData) {
        sExtData = extData;
    }

    /**
     * Opens the VR page for url; from a context that is no activity it starts in a new task.
     */
    public static void openUrl(String url, Context context) {
        // A null or empty url, or a null context, returns without starting anything.
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        Intent intent = new Intent(context, VrWebviewActivity.class);
        intent.putExtra(VrWebviewActivity.URL_KEY, url);
        // startActivity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or Android
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Loads url into the resource cache ahead of its page, as the page's /preload does.
     */
    public static void setWebViewCache(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Passes an immutable one-entry map, key "0" to url, to CacheManager.setHeaders; an
            // empty or null url does nothing.
            CacheManager.getInstance().setHeaders(Collections.singletonMap("0", url));
        }
    }

    /**
     * Returns false for a null URI or one without a scheme; otherwise it tests whether the URI's
     * scheme contains the configured scheme.
     */
    public static boolean isSchemeMatch(Uri url) {
        if(url != null && !TextUtils.isEmpty(url.getScheme())) {
            String scheme = getScheme2();
            if(TextUtils.isEmpty(scheme)) {
                // With no configured scheme the literal "null" is used, so only URI schemes
                // containing that text match.
                scheme = "null";
            }
            // This is a substring test, not equality: with configured scheme "abc", the URI
            // schemes "abc" and "xabcx" both match.
            if(url.getScheme().contains(scheme)) {
                return true;
            }
        }
        return false;
    }

    public static String buildRestartUrl(String urlEncode, String areaHouseCode) {
        // Takes the scheme from VrSdk's bridge once VrSdk is initialised, and otherwise from
        // getScheme2, which is EMPTY before init.
        if (VrSdk.isInitialized()) {
            return StaticDataHelper.getStaticData(VrSdk.getWebViewBridge().getStaticData()).getScheme() +
                    "://closeAndRestartWeb?url=" + URLEncoder.encode(urlEncode) + "&forClose=" + areaHouseCode;
        } else {
            return  getScheme2() +
                    "://closeAndRestartWeb?url=" + URLEncoder.encode(urlEncode) + "&forClose=" + areaHouseCode;
        }
    }

    /**
     * context has to be able to show a window, such as an Activity, for show() to succeed.
     */
    public static void showNoWifiDialog(Context context, final DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.cl_network_nowifi_title)
                .setMessage(R.string.cl_network_nowifi_content)
                .setPositiveButton(R.string.cl_btn_positive, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the click to DialogInjector before dismissing the dialog.
                        DialogInjector.dialogOnClick(this, dialog, which);
                        dialog.dismiss();
                        if (clickListener != null) {
                            // The listener receives 1 for the positive button and -1 for the
                            // negative one, whatever value Android passed as which.
                            clickListener.onClick(dialog, 1);
                        }
                    }
                })
                .setNegativeButton(R.string.cl_btn_negative, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogInjector.dialogOnClick(this, dialog, which);
                        dialog.dismiss();
                        if (clickListener != null) {
                            clickListener.onClick(dialog, -1);
                        }
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Called after show(), so DialogInjector sees the dialog once it is on screen.
        DialogInjector.alertDialogShow(alertDialog);
    }

    /**
     * Forwards the permission result to both handlers, primary first, skipping null ones.
     */
    public static void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults, boolean isRuntime, String category) {
        if(sJsBridge != null) {
            sJsBridge.onRequestPermissionsResult(requestCode, permissions, grantResults, isRuntime, category);
        }
        if(sCommonJsHandler != null) {
            sCommonJsHandler.onRequestPermissionsResult(requestCode, permissions, grantResults, isRuntime, category);
        }
    }

    /**
     * Forwards context and action to each handler's release method, primary first.
     */
    public static void dispatchOpenPage(Context context, String action) {
        if(sJsBridge != null) {
            sJsBridge.release(context, action);
        }
        if(sCommonJsHandler != null) {
            sCommonJsHandler.release(context, action);
        }
    }

    /**
     * Forwards the activity result with its category to both handlers, primary first.
     */
    public static void dispatchActivityResult(int requestCode, int resultCode, Intent data, String category) {
        if(sJsBridge != null) {
            sJsBridge.onActivityResult(requestCode, resultCode, data, category);
        }
        if(sCommonJsHandler != null) {
            sCommonJsHandler.onActivityResult(requestCode, resultCode, data, category);
        }
    }

    public static void setPendingRestart(boolean restart, String msg) {
        sPendingRestart = restart;
    }

    public static void setStatusCode(int statusCode) {
        sStatusCode = statusCode;
    }

    /**
     * A fixed string, separate from whatever setAppVersion stores.
     */
    public static String getSdkVersion() {
        return "01000021";
    }
}
