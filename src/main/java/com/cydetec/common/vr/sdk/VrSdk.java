/*
 * Entry point that wires the SDK into an app: init stores the context and debug flag and registers
 * an optional RTC interface under "tencent_trtc". It then gives the live manager an RtcInfo,
 * registers activity lifecycle callbacks and configures VrManager. The remaining helpers read the
 * scheme from VrManager's static data, tear down a playing float view, and set up web-view opening
 * in the web-view process.
 */
package com.cydetec.common.vr.sdk;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cydetec.common.vr.VrActivityLifecycleCallbacks;
import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.bridge.ResultListener;
import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.floatview.FloatViewManager;
import com.cydetec.common.vr.rtc.LiveManagerImpl;
import com.cydetec.common.vr.rtc.SdkInterface;
import com.cydetec.common.vr.rtc.config.RtcInfo;
import com.cydetec.common.vr.util.ProcessUtils;
import com.cydetec.common.vr.util.StaticData;
import com.cydetec.common.vr.webview.JsBridge;
import com.cydetec.common.vr.webview.VrWebviewActivity;

public class VrSdk {
    public static Context appContext;
    public static boolean isDebug = false;

    /**
     * appContext and isDebug must be set before setupServices, which reads isDebug.
     * context.getApplicationContext() is cast to Application, and each call registers another
     * lifecycle-callbacks instance.
     */
    public static void init(JsBridge jsBridge, Context context,  boolean debug, SdkInterface sdkInterface) {
        VrSdk.appContext = context;
        if (sdkInterface != null) {
            LiveManagerImpl.getInstance().registerSdkInterface("tencent_trtc", sdkInterface);
        }
        isDebug = debug;
        LiveManagerImpl.getInstance().init(context);
        RtcInfo rtcInfo = new RtcInfo();
        // RTC is marked enabled only in debug mode and always starts disconnected.
        rtcInfo.enabled = isDebug;
        rtcInfo.connected = false;
        LiveManagerImpl.getInstance().setRtcInfo(rtcInfo);
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new VrActivityLifecycleCallbacks());
        setupServices(appContext, jsBridge);
    }


    public static StaticData getStaticData() {
        return VrManager.getStaticData2();
    }

    public static final String ACTION_ENTER_ROOM = "com.rs.vr.rtc.enter_room";
    public static final String ACTION_QUIT_ROOM = "com.rs.vr.rtc.quit_room";

    public static final String ACTION_CLOSE_ACTIVITY = "com.rs.vr.close_activity";
    public static final String ACTION_ON_CLOSE_ACTIVITY = "com.rs.vr.on_close_activity";

    /**
     * Does nothing unless a VR view is playing. Otherwise it resets the view first, then dismisses
     * the window and releases the manager.
     */
    public static void dismissFloatView() {
        if (FloatViewManager.getInstance().isVrPlaying()) {

            VrView vrView = FloatViewManager.getInstance().getVrView();
            if (vrView != null) {
                vrView.reset();
            }
            FloatViewManager.getInstance().dismissFloatWindow();
            FloatViewManager.getInstance().release();
        }
    }

    public static String getScheme4() {
        StaticData staticData = getStaticData();
        if (staticData != null) {
            return staticData.getScheme();
        }
        return "";
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * The channel is set from the scheme only when static data exists; logging follows the debug
     * flag before VrManager.init runs.
     */
    private static void setupServices(Context context, JsBridge jsBridge) {
        StaticData staticData = VrSdk.getStaticData();
        if (staticData != null) {
            VrManager.setChannel(staticData.getScheme());
        }
        VrManager.setLogEnabled(isDebug);
        VrManager.init(context, jsBridge);
    }

    /**
     * Matching is by substring, so a configured scheme "abc" accepts a URI scheme "abcvr". An
     * empty configured scheme is swapped for the literal "null" so it does not match every URI, as
     * contains("") would.
     */
    public static boolean matchesScheme(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
            return false;
        }
        StaticData data = getStaticData();
        if (data == null) {
            return false;
        }
        String scheme = data.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            scheme = "null";
        }
        if (!uri.getScheme().contains(scheme)) {
            return false;
        }
        return true;
    }

    /**
     * Forwards the value to VrManager.setUserAgent; the scheme held in static data is not changed.
     */
    public static void setScheme(String scheme) {
        VrManager.setUserAgent(scheme);
    }

    /**
     * inProcess picks the bridge VrSdk's app context, otherwise this class's stored context. The
     * small-program flag chooses startFromSmall over start.
     */
    private static ResultListener createOpenListener(final boolean inProcess) {
        return new ResultListener() {
            @Override
            public void onResult(String url, boolean isFromSmallProgram) {
                if (isFromSmallProgram) {
                    VrWebviewActivity.startFromSmall(inProcess ? com.cydetec.common.vr.bridge.VrSdk.getAppContext() : VrSdk.getContext(), url);
                } else {
                    VrWebviewActivity.start(inProcess ? com.cydetec.common.vr.bridge.VrSdk.getAppContext() : VrSdk.getContext(), url);
                }
            }
        };
    }

    /**
     * Acts only in the web-view process, where it initializes the bridge SDK and registers an
     * in-process listener. The isDebug parameter hides the static field of the same name.
     */
    public static void openWebView(Context context, boolean isDebug) {
        if (ProcessUtils.isWebViewProcess(context)) {
            com.cydetec.common.vr.bridge.VrSdk.init(context, isDebug);
            com.cydetec.common.vr.bridge.VrSdk.registerListener(createOpenListener(true));
        }
    }

}
