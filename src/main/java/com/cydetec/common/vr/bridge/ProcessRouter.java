/*
 * Decides which kind of host component should handle a bridge call, based on the call name found
 * in its URL. A fixed table maps call names to either "ActivityAutoClose" or "ActivityForResult".
 * resolveProcess scans that table by substring and falls back to "service". The three predicates
 * each compare that answer with one label.
 */
package com.cydetec.common.vr.bridge;

import android.text.TextUtils;

import com.cydetec.common.vr.log.VrLog;

import java.util.HashMap;
import java.util.Map;

public class ProcessRouter {
    private static final String SERVICE_PROCESS = "service";
    private static final String ACTIVITY_FOR_RESULT = "ActivityForResult";
    private static final String ACTIVITY_AUTO_CLOSE = "ActivityAutoClose";

    /**
     * Filled once by the static block and only read afterwards. No key maps to "service", so that
     * label comes only from the fallback in resolveProcess.
     */
    private static Map<String, String> routeMap = new HashMap<>();

    static {
        putRoute("LJVRNotifyVRBusinessType", ACTIVITY_AUTO_CLOSE);
        putRoute("LJIMQuitRoom", ACTIVITY_AUTO_CLOSE);
        putRoute("setLJIMGlobalCallback", ACTIVITY_AUTO_CLOSE);
        putRoute("LJIMCreateRoom", ACTIVITY_AUTO_CLOSE);
        putRoute("LJIMJoinRoom", ACTIVITY_AUTO_CLOSE);
        putRoute("getLJIMMicStatus", ACTIVITY_AUTO_CLOSE);
        putRoute("userVoiceVolumeCallback", ACTIVITY_AUTO_CLOSE);
        putRoute("LJIMEnableMic", ACTIVITY_AUTO_CLOSE);
        putRoute("setLJClosePageCommand", ACTIVITY_AUTO_CLOSE);
        putRoute("login", ACTIVITY_FOR_RESULT);
        putRoute("enableMic", ACTIVITY_AUTO_CLOSE);
        putRoute("enableSpeaker", ACTIVITY_AUTO_CLOSE);
        putRoute("getMicState", ACTIVITY_AUTO_CLOSE);
        putRoute("setLJIMNetworkQuality", ACTIVITY_AUTO_CLOSE);
        putRoute("setLJIMStatistics", ACTIVITY_AUTO_CLOSE);
        putRoute("isIdleState", ACTIVITY_AUTO_CLOSE);
        putRoute("getLJIMVoiceIsConnected", ACTIVITY_AUTO_CLOSE);
        putRoute("isSpeakerMode", ACTIVITY_AUTO_CLOSE);
    }

    private static void putRoute(String key, String value) {
        routeMap.put(key, value);
    }
    public static boolean isActivityAutoClose(String url) {
        if (TextUtils.isEmpty(url)) {
            VrLog.logInfo("isActivityAutoCloseProcessIt url is null !");
            return false;
        }
        String activity = resolveProcess(url);
        return TextUtils.equals(activity, ACTIVITY_AUTO_CLOSE);
    }

    public static boolean isActivityForResult(String url) {
        if (TextUtils.isEmpty(url)) {
            VrLog.logInfo("isActivityProcessIt url is null !");
            return false;
        }
        String activity = resolveProcess(url);
        return TextUtils.equals(activity, ACTIVITY_FOR_RESULT);
    }

    public static boolean isServiceProcess(String url) {
        if (TextUtils.isEmpty(url)) {
            VrLog.logInfo("isServiceProcess url is null !");
            // Unlike the two activity checks, an empty URL counts as a service call here, which
            // agrees with resolveProcess returning "service" for empty input.
            return true;
        }
        String service = resolveProcess(url);
        return TextUtils.equals(service, SERVICE_PROCESS);
    }

    public static String resolveProcess(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (String key : routeMap.keySet()) {
                if (url.contains(key)) {
                    return routeMap.get(key);
                }
            }
        }
        return SERVICE_PROCESS;
    }
}
