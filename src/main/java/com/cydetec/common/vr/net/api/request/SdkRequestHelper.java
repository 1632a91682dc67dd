/*
 * Builds the user-agent strings and lazily fills static request settings: debug flag, the field
 * named baseUrl, app scheme and the Retrofit service. It then sends a signed startup-config
 * request whose result is delivered on the Android main thread. The field named baseUrl ends up
 * holding the suffixed user-agent string produced by resolveBaseUrl, and fetchConfig receives it
 * as its first argument. fetchStartupConfig calls initialize itself, so api is always built before
 * use on that path.
 */
package com.cydetec.common.vr.net.api.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.net.api.response.SdkConfig;
import com.cydetec.common.vr.rtc.LogUtil;
import com.cydetec.common.vr.rtc.config.RequestSigner;
import com.cydetec.common.vr.rtc.model.http.ApiUrls;
import com.cydetec.common.vr.rtc.model.http.RetrofitProvider;
import com.cydetec.common.vr.util.MemoryUtils;
import com.cydetec.common.vr.util.SPCrossingProcessUtil;
import com.cydetec.common.vr.util.ScreenUtil;
import com.cydetec.common.vr.util.StaticData;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SdkRequestHelper {
    private static final String TAG = "a";

    static String getTag() {
        return TAG;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    /**
     * Prefers VrManager's context and falls back to the bridge VrSdk's. The result looks like
     * "(<memory text>,1080*2340)", or "" when neither context exists.
     */
    private static String getDeviceInfo() {
        StringBuffer sb = new StringBuffer();
        Context context = null;
        if (VrManager.getAppContext() != null) {
            context = VrManager.getAppContext();
        } else {
            context = VrSdk.getAppContext();
        }
        if (context != null) {
            sb.append("(");
            sb.append(MemoryUtils.getTotalMemoryText(context));
            sb.append(",");
            sb.append(ScreenUtil.getScreenWidth(context));
            sb.append("*");
            sb.append(ScreenUtil.getScreenHeight(context));
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * Static data comes from the bridge VrSdk cache if present, else VrManager. The result is
     * "scheme/version supportCache realsee(device) vrrtc-1 multiprocess " with a trailing space,
     * or "" when no static data is available.
     */
    public static String buildAppUserAgent() {
        StaticData staticData = null;
        if (VrSdk.getCachedStaticData() != null) {
            staticData = VrSdk.getCachedStaticData();
        } else {
            staticData = VrManager.getStaticData2();
        }
        StringBuffer sb = new StringBuffer();
        if (null != staticData) {
            sb.append(staticData.getScheme());
            sb.append("/");
            sb.append(staticData.getAppVersion());
            sb.append(" ");
            sb.append("supportCache");
            sb.append(" ");
            sb.append("realsee");
            sb.append(getDeviceInfo());
            sb.append(" ");
            sb.append("vrrtc-1");
            sb.append(" ");
            sb.append("multiprocess ");
        }
        return sb.toString();

    }

    private static final String PLATFORM = "android";

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getUserAgentWithSuffix() {
        return userAgentWithSuffix;
    }
    private static String baseUrl;
    private static String appScheme;

    private static final String DEBUG_URL_KEY = "urlDebug";
    private static SdkApi api;
    public static void initialize() {
        // Recomputed on every call: the bridge SDK's debug flag when it is initialized, otherwise
        // whether VrManager runs cross-process.
        debug = VrSdk.isInitialized() ? VrSdk.isDebug() : VrManager.isCrossProcess();
        // Resolved only while empty, so a later setUserAgentSuffix call does not change a value
        // that is already set.
        if (TextUtils.isEmpty(baseUrl)) {
            if (VrSdk.getCachedStaticData() != null) {
                baseUrl = resolveBaseUrl(VrSdk.getCachedStaticData());
            } else {
                baseUrl = resolveBaseUrl(VrManager.getStaticData2());
            }
        }
        if (TextUtils.isEmpty(appScheme)) {
            if (VrSdk.getCachedStaticData() != null) {
                appScheme = extractScheme(VrSdk.getCachedStaticData());
            } else {
                appScheme = extractScheme(VrManager.getStaticData2());
            }
        }
        // The service is created once. In cross-process mode the URL is read from cross-process
        // preferences under "urlDebug", defaulting to ApiUrls.getBaseUrl(). debug was assigned
        // just above, so unboxing it cannot see null here.
        if (api == null) {
            if (!VrManager.isCrossProcess()) {
                api = RetrofitProvider.getInstance().createService(
                        ApiUrls.getBaseUrl(), debug.booleanValue(), SdkApi.class);
            } else {
                api = RetrofitProvider.getInstance().createService(
                        (String)SPCrossingProcessUtil.get(DEBUG_URL_KEY, ApiUrls.getBaseUrl()), debug.booleanValue(), SdkApi.class);
            }
        }

    }

    private static Boolean debug;
    /**
     * Built once at class load from the device's Android release and model, and ends with "/" so a
     * suffix is appended directly.
     */
    private static String userAgent = "Mozilla/5.0 (Linux; Android " + android.os.Build.VERSION.RELEASE + "; " + android.os.Build.MODEL + " Build/QP1A.190711.020; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/91.0.4472.134 Mobile Safari/537.36/";
    /**
     * Plain concatenation, so a null suffix appends the text "null".
     */
    public static void setUserAgentSuffix(String userAgentSuffix) {
        userAgentWithSuffix = userAgent + userAgentSuffix;
    }
    private static String userAgentWithSuffix = "";

    /**
     * The staticData argument is not read. The suffix is filled from buildAppUserAgent only while
     * it is still empty, and the suffixed user agent is returned.
     */
    private static String resolveBaseUrl(StaticData staticData) {
        if (TextUtils.isEmpty(userAgentWithSuffix)) {
            setUserAgentSuffix(buildAppUserAgent());
        }
        return userAgentWithSuffix;
    }

    private static String VRSDK_VERSION = "01000021";

    /**
     * Gives "" for null static data, so appScheme stays empty and initialize retries it on its
     * next call.
     */
    private static String extractScheme(StaticData staticData) {
        return staticData != null ? staticData.getScheme() : "";
    }

    /**
     * Signs app_scheme, vrsdk_version and os_platform against VrManager's base URL for a GET on
     * "/sdk/startup/cold.json". It then passes those same three values to fetchConfig along with
     * the signature.
     */
    public static void fetchStartupConfig(final ResponseCallback<SdkConfig> callback) {
        initialize();
        Map<String, Object> params = new HashMap<>();
        params.put("app_scheme", appScheme);
        params.put("vrsdk_version", VRSDK_VERSION);
        params.put("os_platform",PLATFORM);
        String sign = RequestSigner.sign(VrManager.getBaseUrl(), params, "/sdk/startup/cold.json", "GET");
        Observable<SdkConfig> req = api.fetchConfig(baseUrl, sign, appScheme, VRSDK_VERSION, PLATFORM, VrManager.getBaseUrl());
        subscribeAndDeliver(req, callback);
    }

    /**
     * Work runs on the RxJava IO scheduler and results arrive on the main thread. Errors are
     * logged with their message, and a null callback simply drops the result.
     */
    private static <T> void subscribeAndDeliver(Observable<T> req, final ResponseCallback<T> callback) {
        req.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<T>() {
                            @Override
                            public void call(T result) {
                                if (null != callback) {
                                    callback.onSuccess(result);
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LogUtil.error(getTag(), throwable.getMessage());
                                if (null != callback) {
                                    callback.onError(throwable);
                                }
                            }
                        }
                );
    }
    public interface ResponseCallback<T> {
        void onSuccess(T response);
        void onError(Throwable t);
    }
}
