/*
 * Builds analytics events as string maps and sends them, along with command messages, as local
 * broadcasts to a receiving service action. Each report method fills a fresh HashMap with app
 * bundle info, room identifiers and error fields, then passes it through reportEvent to sendEvent,
 * which adds business-unit and platform tags. The Context and target action come from VrManager;
 * when VrManager has no context they come from VrSdk and the in-process service action, and if
 * neither has a context nothing is sent. Voice settings pushed in through updateConfig are kept in
 * static fields and read back through the getters.
 */
package com.cydetec.common.vr.rtc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.cache.util.DateUtils;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.net.keep.CommandType;
import com.cydetec.common.vr.server.WebViewInProcessService;
import com.cydetec.common.vr.server.WebViewServer;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {

    /**
     * Shared voice settings, written only by updateConfig; until it runs they hold false, false
     * and 0.
     */
    private static boolean voiceVolumeEnable;
    private static boolean voiceRateEnable;
    private static int voiceVolumeInterval;

    public static void sendEvent(String module, String eventId, Map<String, String> actions) {
        // The bu_unit and platform tags are written into the caller's own map, replacing any
        // values it already had under those keys; with no static data the unit is "unknown".
        String unit = VrManager.getStaticData2() != null ? VrManager.getStaticData2().getScheme() : "unknown";
        actions.put("bu_unit", unit);
        actions.put("platform", "app");

        //无 VrManager 上下文时改用 VrSdk 上下文与 WebViewInProcessService 的 action
        Context context = VrManager.getAppContext();
        String webViewServerAction = WebViewServer.ACTION;
        // Context and action are switched together, so the broadcast always targets the service
        // that belongs to the chosen context.
        if (context == null) {
            context = VrSdk.getAppContext();
            webViewServerAction = WebViewInProcessService.ACTION;
        }
        Intent intent = new Intent();
        intent.setAction(webViewServerAction);
        Bundle bundle = new Bundle();
        bundle.putString("digId", eventId);
        // The map must really be a HashMap, because it is cast before being stored as
        // Serializable; every report method here builds one.
        bundle.putSerializable("actions", (HashMap<String, String>) actions);
        intent.putExtras(bundle);
        // Receivers filter on this key value, and sendCommand sets the same value.
        intent.putExtra("key", 100002); //过滤广播
        // With no context from either source, the event is dropped without any log or error.
        if (context != null) {
            VrLog.logInfo("broadcast insertEvent: " + Thread.currentThread());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void reportEvent(String moduleName, String eventID, Map<String, String> actions) {
        sendEvent(moduleName, eventID, actions);
    }

    public static boolean isVoiceVolumeEnable() {
        return voiceVolumeEnable;
    }

    static final String ACTION_START = "start";

    public static final String ACTION_CALLBACK = "callback";

    public static final String ACTION_MIX_TRANSCODING = "mixtranscoding";

    public static final String ACTION_WARNING = "warning";

    public static final String ACTION_ON_ERROR = "onError";

    /**
     * 事件ID
     */
    static final String EVENT_CALL_STATE = "31769";
    /**
     * EVENT_TIMED_ACTION is used by reportTimedEvent and reportTimedAction, while EVENT_CALL_STATE
     * is used by reportCallback and reportStart.
     */
    static final String EVENT_TIMED_ACTION = "31770";
    static final String EVENT_ROOM_POSITION = "31771";
    static final String EVENT_AV_LIB_VERSION = "31772";
    static final String EVENT_ROOM_ERROR = "31773";
    static final String EVENT_ROOM_OPERATION = "31774";

    /**
     * Key
     */
    static final String KEY_BUNDLE_IDENTIFIER = "bundleIdentifier";
    static final String KEY_BUNDLE_NAME = "bundleName";
    static final String KEY_ACTION = "action";
    static final String KEY_UCID = "ucid";
    static final String KEY_ROOM_ID = "roomId";
    static final String KEY_ERRNO = "errno";
    static final String KEY_ERROR = "error";
    static final String KEY_TIME_CONSUMING = "timeConsuming";
    static final String KEY_TIMESTAMP = "timestamp";
    static final String KEY_IDENTIFIER = "identifier";
    static final String KEY_USER_SIG = "user_sig";
    static final String KEY_AVAILABLE = "available";

    /**
     * Sentinel errno: reportRoomOperationDetail leaves the errno key out when it receives this
     * value, but reportRoomError still writes it as "-1".
     */
    public static final int NO_ERRNO = -1;

    static final String MODULE_NAME = "calroto_apph5";

    /**
     * A null context adds neither the package name nor the app label, and the event is still
     * reported without them.
     */
    private static void addBundleInfo(Context context, Map<String, String> actions) {
        if (context == null) {
            return;
        }
        ApplicationInfo ai = context.getApplicationContext().getApplicationInfo();
        actions.put(KEY_BUNDLE_IDENTIFIER, ai.packageName);
        actions.put(KEY_BUNDLE_NAME,
                (String) context.getApplicationContext().getPackageManager().getApplicationLabel(ai));
    }

    private static void addRoomInfo(Map<String, String> actions, String ucid, String roomId) {
        actions.put(KEY_UCID, ucid);
        actions.put(KEY_ROOM_ID, roomId);
    }

    /**
     * Stores start unchanged under timeConsuming; a null error is stored as a null map value.
     */
    private static void addErrorInfo(Map<String, String> actions, int errno, String error, long start) {
        actions.put("errno", String.valueOf(errno));
        actions.put("error", error);
        actions.put("timeConsuming", String.valueOf(start));
    }

    /**
     * A null bundle keeps the previous settings, but a bundle that lacks a key resets that setting
     * to false or 0, following Bundle's defaults.
     */
    public static void updateConfig(Bundle bundleData) {
        if (bundleData != null) {
            voiceRateEnable = bundleData.getBoolean("VoiceRateEnable");
            voiceVolumeInterval = bundleData.getInt("VoiceVolumeInterval");
            voiceVolumeEnable = bundleData.getBoolean("VoiceVolumeEnable");
        }
    }

    public static boolean isVoiceRateEnable() {
        return voiceRateEnable;
    }

    public static int getVoiceVolumeInterval() {
        return voiceVolumeInterval;
    }

    /**
     * Uses the same context and action selection as sendEvent, but sends a command code, a numeric
     * room id, data and a client timestamp instead of an event map.
     */
    public static void sendCommand(CommandType type, String itemId, String data) {
        Context context = VrManager.getAppContext();
        String rcvSvrAction = WebViewServer.ACTION;
        if (context == null) {
            context = VrSdk.getAppContext();
            rcvSvrAction = WebViewInProcessService.ACTION;
        }
        Intent intent = new Intent();
        intent.setAction(rcvSvrAction);
        Bundle bundle = new Bundle();
        bundle.putInt("command", type.getCode());
        // itemId "1024" becomes 1024, while a null or non-numeric itemId throws
        // NumberFormatException before anything is broadcast.
        bundle.putInt("roomId", Integer.parseInt(itemId));
        bundle.putString("data", data);
        bundle.putString("client_time", DateUtils.formatNowMillis());
        intent.putExtras(bundle);
        intent.putExtra("key", 100002); //过滤广播
        if (context != null) {
            VrLog.logInfo("broadcast insertEvent: " + Thread.currentThread());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Always writes errno and error, even for NO_ERRNO, and tags the event with the caller's
     * action.
     */
    public static void reportRoomError(Context context, String action, String ucid, String roomId,
                                       int errno, String error) {
        Map<String, String> actions = new HashMap<>();
        addBundleInfo(context, actions);
        actions.put(KEY_ACTION, action);
        actions.put(KEY_UCID, ucid);
        // Concatenating with "" turns a null roomId into the text "null", whereas addRoomInfo
        // stores null as it is.
        actions.put(KEY_ROOM_ID, roomId + "");
        actions.put(KEY_ERRNO, errno + "");
        actions.put(KEY_ERROR, error);
        EventReporter.reportEvent(MODULE_NAME, EVENT_ROOM_ERROR, actions);
    }

    public static void reportRoomOperation(Context context, String ucid, String roomId,
                                           int errno, String error, String relationshipUserId) {
        // Passes null for the route, reason and available fields, so those keys are left out of
        // the event.
        reportRoomOperationDetail(context, ucid, roomId, errno, error, relationshipUserId, null, null, null, null);
    }

    public static void reportRoomOperationDetail(Context context, String ucid, String roomId,
                                                 int errno, String error, String relationshipUserId,
                                                 String fromRoute, String toRoute,
                                                 String reason, String available) {
        Map<String, String> actions = new HashMap<>();
        addBundleInfo(context, actions);
        actions.put(KEY_UCID, ucid);
        actions.put(KEY_ROOM_ID, roomId + "");
        // Optional fields are added only when set: errno 0 is written as "0", errno -1 is omitted,
        // and null strings are skipped.
        if (errno != NO_ERRNO) {
            actions.put(KEY_ERRNO, errno + "");
        }
        if (error != null) {
            actions.put(KEY_ERROR, error);
        }
        if (relationshipUserId != null) {
            actions.put("relationshipUserId", relationshipUserId);
        }
        if (fromRoute != null) {
            actions.put("fromRoute", fromRoute);
        }
        if (toRoute != null) {
            actions.put("toRoute", toRoute);
        }
        if (reason != null) {
            actions.put("reason", reason);
        }
        if (available != null) {
            actions.put(KEY_AVAILABLE, available);
        }
        EventReporter.reportEvent(MODULE_NAME, EVENT_ROOM_OPERATION, actions);
    }

    public static void reportAvLibVersion(Context context, String version, String ucid, String roomId) {
        Map<String, String> actions = new HashMap<>();
        addBundleInfo(context, actions);
        actions.put(KEY_UCID, ucid + "");
        actions.put("avLibVersion", version);
        actions.put(KEY_ROOM_ID, roomId + "");
        // errno is fixed to 55 and error to an empty string for this event, whatever the caller's
        // state.
        actions.put(KEY_ERRNO, String.valueOf(55));
        actions.put(KEY_ERROR, "");
        EventReporter.reportEvent(MODULE_NAME, EVENT_AV_LIB_VERSION, actions);
    }

    public static void reportRoomPosition(Context context, String scene, String ucid, String roomId,
                                          String prevRoomId, String status) {
        Map<String, String> actions = new HashMap<>();
        addBundleInfo(context, actions);
        actions.put("position", scene);
        actions.put(KEY_UCID, ucid);
        actions.put(KEY_ROOM_ID, roomId + "");
        // As with roomId, a null previous room id is written as "null".
        actions.put("previousRoomId", prevRoomId + "");
        actions.put("curStatus", status);
        actions.put(KEY_ERRNO, String.valueOf(56));
        actions.put(KEY_ERROR, "");
        EventReporter.reportEvent(MODULE_NAME, EVENT_ROOM_POSITION, actions);
    }


    /**
     * TextUtils.isEmpty treats both null and "" as empty, so identifier and user_sig appear only
     * when they hold text.
     */
    public static void reportCallback(Context context, String ucid, String roomId, String identifier,
                                      String userSig, int errno, String error, long start) {
        Map<String, String> actions = new HashMap<>();
        if (!TextUtils.isEmpty(identifier)) {
            actions.put(KEY_IDENTIFIER, identifier);
        }
        if (!TextUtils.isEmpty(userSig)) {
            actions.put(KEY_USER_SIG, userSig);
        }
        addBundleInfo(context, actions);
        addRoomInfo(actions, ucid, roomId);
        addErrorInfo(actions, errno, error, start);
        actions.put(KEY_ACTION, ACTION_CALLBACK);
        EventReporter.reportEvent(MODULE_NAME, EVENT_CALL_STATE, actions);
    }

    /**
     * Builds the same payload as reportStart, with action "start" and timestamp; only the event id
     * differs, 31770 here against 31769 there.
     */
    public static void reportTimedEvent(Context context, String ucid, String roomId, long timestamp) {
        Map<String, String> actions = new HashMap<>();
        addBundleInfo(context, actions);
        addRoomInfo(actions, ucid, roomId);
        actions.put(KEY_ACTION, ACTION_START);
        actions.put(KEY_TIMESTAMP, String.valueOf(timestamp));
        EventReporter.reportEvent(MODULE_NAME, EVENT_TIMED_ACTION, actions);
    }

    /**
     * Like reportCallback but without identifier or signature; the caller's action string goes
     * under the action key.
     */
    public static void reportTimedAction(Context context, String action, String ucid, String roomId,
                                         int errno, String error, long start) {
        Map<String, String> actions = new HashMap<>();
        addBundleInfo(context, actions);
        addRoomInfo(actions, ucid, roomId);
        addErrorInfo(actions, errno, error, start);
        actions.put(KEY_ACTION, action);

        EventReporter.reportEvent(MODULE_NAME, EVENT_TIMED_ACTION, actions);
    }

    public static void reportStart(Context context, String ucid, String roomId, long timestamp) {
        Map<String, String> actions = new HashMap<>();
        addBundleInfo(context, actions);
        addRoomInfo(actions, ucid, roomId);
        actions.put(KEY_ACTION, ACTION_START);
        actions.put(KEY_TIMESTAMP, String.valueOf(timestamp));
        EventReporter.reportEvent(MODULE_NAME, EVENT_CALL_STATE, actions);
    }
}
