/*
 * Static entry point that sets up the VR engine and launches its web view screen. init stores the
 * host callback and application context, then either prepares the web-view process or binds a
 * VrClient to a new VrServer and sends it the debug flag, context and app credentials. openVr
 * merges an RsVrEntity with overrides from its URL query and starts VrWebviewActivity. These
 * static fields are shared by every caller, so init must run before anything that reads the
 * callback.
 */
package com.calroto.android.vrsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.sdk.VrSdk;
import com.cydetec.common.vr.util.ProcessUtils;
import com.cydetec.common.vr.view.gyroscope.GyroscopeImageView;
import com.cydetec.common.vr.webview.VrWebviewActivity;

public class RsVrSdk {

    private static boolean sIsDebug = false;
    private static VrClient sVrClient = new VrClient();
    /**
     * Set only by _init; the web-view process path never sets it, so openVr there runs _init too.
     */
    private static boolean sIsInited = false;
    private static RsVrCallBack sCallBack;
    private static Context sContext;

    private RsVrSdk() {
    }

    /**
     * Marks the SDK as set up first and clears the flag on any exception, so the next openVr tries
     * again with a fresh VrServer. If this runs before init, sCallBack is still null, appInfo()
     * throws by that call at the latest, and the flag goes back to false.
     */
    private static void _init() {
        sIsInited = true;
        try {
            VrServer vrServer = new VrServer();
            sVrClient.bind(vrServer);
            sVrClient.send("set_debug", sIsDebug);
            sVrClient.send("init", sContext);
            sVrClient.send("init_app_id", sCallBack.appInfo().appId());
            sVrClient.send("init_app_secret", sCallBack.appInfo().appSecret());
        } catch (Exception e) {
            sIsInited = false;
            e.printStackTrace();
        }
    }

    static RsVrCallBack getCallBack() {
        return sCallBack;
    }

    static Context getContext() {
        return sContext;
    }

    /**
     * Needs init to have stored a callback; otherwise this throws NullPointerException.
     */
    static String getWxShareKey() {
        return sCallBack.appInfo().wxShareKey();
    }

    public static void init(Context context, RsVrCallBack callBack) {
        RsVrSdk.sCallBack = callBack;
        // Keeps the application context rather than the argument, so the static field does not
        // hold an Activity.
        sContext = context.getApplicationContext();
        boolean vrProcess = isVrProcess(sContext);
        if (vrProcess) {
            // Here the caller's context, not the application context, goes on to initVrProcess.
            initVrProcess(context);
        } else {
            _init();
        }
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    private static boolean isVrProcess(Context context) {
        if (context == null) {
            return false;
        }
        return ProcessUtils.isWebViewProcess(context);
    }

    /**
     * Example: with entity cover "c1" and URL ".../vr?coverUrl=c2&logoUrl=", the intent gets cover
     * "c2" while the entity logo stays, because empty query values are ignored. If
     * RsLoadingType.convert returns null, the entity's type is kept. If parsing throws partway,
     * overrides already applied stay.
     */
    public static void openVr(Context context, RsVrEntity entity) {
        String url = entity.getVrUrl();
        String coverUrl = entity.getCoverUrl();
        String logoUrl = entity.getLogoUrl();
        View targetView = entity.getTargetView();
        boolean isShowDefaultCover = entity.isShowDefaultCover();
        boolean isHideLoadingProgress = entity.isHideLoadingProgress();
        RsLoadingType rsLoadingType = entity.getLoadingType();
        try {
            Uri uri = Uri.parse(url);
            String paramCoverUrl = uri.getQueryParameter("coverUrl");
            if (!TextUtils.isEmpty(paramCoverUrl)) {
                coverUrl = paramCoverUrl;
            }
            String paramLogoUrl = uri.getQueryParameter("logoUrl");
            if (!TextUtils.isEmpty(paramLogoUrl)) {
                logoUrl = paramLogoUrl;
            }
            String paramLoadingType = uri.getQueryParameter("loadingType");
            if (!TextUtils.isEmpty(paramLoadingType)) {
                RsLoadingType tpRsLoadingType = RsLoadingType.convert(paramLoadingType);
                if (tpRsLoadingType == null) {
                    tpRsLoadingType = rsLoadingType;
                }
                rsLoadingType = tpRsLoadingType;
            }
        } catch (Exception e) {
            // keep the loading type from the entity
        }
        openVr(context, url, coverUrl, logoUrl, rsLoadingType, isShowDefaultCover, isHideLoadingProgress, targetView);
    }

    /**
     * Launches with the target view's visible global rect as source bounds, plus the view's x and
     * y offsets when it is a GyroscopeImageView; overridePendingTransition(0, 0) right after
     * startActivity turns off the default window animation. Returns without launching for a null
     * view, so callers must check first.
     */
    private static void prepareIntent(Activity activity, View targetView, Intent intent) {
        if (targetView == null) {
            return;
        }
        Rect targetBound = new Rect();
        targetView.getGlobalVisibleRect(targetBound);
        intent.setSourceBounds(targetBound);
        if (targetView instanceof GyroscopeImageView) {
            GyroscopeImageView gyroscopeImageView = (GyroscopeImageView) targetView;
            intent.putExtra("OFFSET_X", gyroscopeImageView.getOffsetX());
            intent.putExtra("OFFSET_Y", gyroscopeImageView.getOffsetY());
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Unlike _init, opens the web view through VrSdk, sends no init context, leaves sIsInited
     * unset and lets exceptions escape.
     */
    private static void initVrProcess(Context context) {
        VrSdk.openWebView(context, sIsDebug);
        VrServer vrServer = new VrServer();
        sVrClient.bind(vrServer);
        sVrClient.send("set_debug", sIsDebug);
        sVrClient.send("init_app_id", sCallBack.appInfo().appId());
        sVrClient.send("init_app_secret", sCallBack.appInfo().appSecret());
    }

    /**
     * Also forces VrLog logging on or off. Call this before init so the flag goes out with
     * set_debug.
     */
    public static void setDebug(boolean isDebug) {
        sIsDebug = isDebug;
        VrLog.setForceLog(sIsDebug);
    }

    private static void setVrWebViewCache(String url) {
        VrManager.setWebViewCache(url);
    }

    private static void openVr(Context context, String vrUrl, String coverUrl, String logoUrl, RsLoadingType loadingType,
                               boolean showDefaultCover, boolean hideLoadingProgress, View targetView) {
        // Runs setup here when it never succeeded, for example after _init threw.
        if (!sIsInited) {
            _init();
        }
        Intent intent = new Intent(context, VrWebviewActivity.class);
        intent.putExtra("key_url", vrUrl);
        intent.putExtra("cover_url", coverUrl);
        if (loadingType != null) {
            // The enum's int value goes as text, so a value of 2 becomes "2".
            intent.putExtra("loading_type", loadingType.getVal() + "");
        }
        if (!TextUtils.isEmpty(logoUrl)) {
            intent.putExtra("logo_url", logoUrl);
        }
        intent.putExtra("show_default_cover", showDefaultCover);
        intent.putExtra("hide_loading_progress", hideLoadingProgress);
        // The bounds-based launch needs both an Activity and a target view; otherwise a plain
        // startActivity is used, in a new task when the context is no Activity.
        if (context instanceof Activity && targetView != null) {
            prepareIntent((Activity) context, targetView, intent);
        } else {
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
