/*
 * Holds string names for web routes and message handlers, and rebuilds a URL that keeps a given
 * URI's scheme, host and query while swapping its path for a route and adding extra parameters.
 * Most constants begin with '/' and fit buildUrl's router argument, which is appended directly
 * after the host. Passing one with no leading slash as router would join it onto the host name.
 */
package com.cydetec.common.vr.util;

import android.net.Uri;

import java.util.Map;
import java.util.Set;

public class WebRouteUtil {

    public static final String ACTION_ROUTER = "/actionRouter";
    public static final String IS_IDLE_STATE = "isIdleState";

    public static final String SAVE_IMAGE_TO_ALBUM = "/saveImage2Album";
    public static final String GET_USER_INFO = "/getUserInfo";

    public static final String GET_DEVICE_INFO = "/getDeviceInfo";
    public static final String CLOSE_AND_RESTART_WEB = "/closeAndRestartWeb";
    public static final String KEEP_SCREEN_LIGHT = "/keepScreenLight";

    public static final String WEB_VIEW_ERROR = "/webViewError";
    public static final String WEB_VIEW_STATE = "/webViewState";

    /**
     * 获取网络状态的handler名字
     */
    public static final String NET_STATE = "/netState";


    public static final String IS_SPEAKER_MODE = "isSpeakerMode";
    public static final String OPEN_WEB_VIEW = "/openWebView";
    public static final String CLOSE_WEB_VIEW = "/closeWebView";

    public static final String TITLE_KEY = "title";
    public static final String DES_KEY = "des";
    public static final String PERMISSION_KEY = "permission";
    public static final String REQUEST_PERMISSION = "/requestPermission";

    public static final String ENABLE_MIC = "enableMic";
    public static final String ENABLE_SPEAKER = "enableSpeaker";
    public static final String GET_MIC_STATE = "getMicState";
    public static final String GET_IM_VOICE_CONNECTED = "getLJIMVoiceIsConnected";
    public static final String COMMON = "common";
    public static final String NOTIFY_BUSINESS_TYPE = "LJVRNotifyVRBusinessType";
    public static final String GO_BACK = "/goBack";
    public static final String GET_WEB_VIEW_STATE = "/getWebViewState";

    public static final String SHOCK = "/shock";
    public static final String SET_CLOSE_PAGE_COMMAND = "setLJClosePageCommand";
    public static final String RESTART_HISTORY_URL = "/restartHistoryUrl";


    public static final String ACTION_SHARE = "/actionShare";
    public static final String GET_APP_ID = "/getAppId";
    public static final String ADD_LEAVE_ACTION = "/addLeaveAction";

    public static final String LOGIN = "/login";
    public static final String ACTION_LOGIN = "actionlogin";

    public static final String WEB_READY = "/webReady";


    /**
     * These two are display texts rather than route names.
     */
    public static final String RECORD_DENIED_MESSAGE = "录音未授权";
    public static final String RECORD_PERMISSION_HINT = "为保证您的应用能正常使用录音功能，请前往设置—应用—权限管理中开启录音权限";

    public static final String CHANGE_WEB_WINDOW_STATE = "/changeWebWindowState";


    /** 麦克风大小 */
    public static final String GET_VOICE_VOLUME = "/getVoiceVolume";

    /** 麦克风最大 */
    public static final String GET_VOICE_MAX_VOLUME = "/getVoiceMaxVolume";

    /** 系统大小 */
    public static final String GET_SYSTEM_VOLUME = "/getSystemVolume";

    /** 系统最大 */
    public static final String GET_SYSTEM_MAX_VOLUME = "/getSystemMaxVolume";

    /** 响铃大小 */
    public static final String GET_RING_VOLUME = "/getRingVolume";

    /** 响铃最大 */
    public static final String GET_RING_MAX_VOLUME = "/getRingMaxVolume";

    /** 音乐大小 */
    public static final String GET_MUSIC_VOLUME = "/getMusicVolume";

    /** 音乐最大 */
    public static final String GET_MUSIC_MAX_VOLUME = "/getMusicMaxVolume";

    /** 闹钟大小 */
    public static final String GET_ALARM_VOLUME = "/getAlarmVolume";

    /** 闹钟最大 */
    public static final String GET_ALARM_MAX_VOLUME = "/getAlarmMaxVolume";



    public static final String DETECT_MICRO = "/detectMicro";



    public static final String LIVE = "live";
    public static final String JOIN = "/join";
    public static final String GET_MIC_STATUS = "/getMicStatus";
    public static final String USER_VOLUMES = "/userVolumes";
    public static final String TOGGLE_MICRO = "/toggleMicro";
    public static final String QUIT = "/quit";

    public static final String MINIMIZE = "/minimize";

    public static final String WS_CONNECTION_ID = "/wsConnectionId";
    public static final String PARAM = "param";
    public static final String LOAD_PROGRESS = "/loadProgress";


    public static final String CUSTOMER_SERVICES = "/customerServices";

    public static final String COPY_STRING = "/copyString";

    public static final String SET_ORIENTATION = "/setOrientation";

    public static final String CLOSE_LOADING = "/closeLoading";
    public static final String PRELOAD = "/preload";

    public static final String IS_PORTRAIT = "/isPortrait";

    public static final String SET_IM_STATISTICS = "setLJIMStatistics";

    /**
     * A full URI with its own scheme, unlike the path routes, so it does not fit buildUrl's router
     * argument.
     */
    public static final String LOGIN_MAIN_URL = "exampleapp://login/main";

    public static final String MEMORY_TOTAL = "/memoryTotal";
    public static final String MEMORY_NOW = "/memoryNow";

    public static final String GET_BANGS_HEIGHT = "/getBangsHeight";

    public static final String WEAK_NETWORK = "/weakNetwork";

    public static final String GET_EXT_DATA = "/getExtData";


    public static String buildUrl(Uri uri, String router, Map<String, String> param) {
        // A null uri gives an empty string rather than an exception.
        if (uri == null) {
            return "";
        }
        // String concatenation turns a null router, scheme or host into the text null.
        String baseUrl = uri.getScheme() + "://" + uri.getHost() + router;

        Set<String> keyValue = uri.getQueryParameterNames();
        // Values come back decoded from getQueryParameter and are encoded again by
        // appendQueryParameter, so escaped characters survive the copy.
        Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon();

        for (String key : keyValue) {
            uriBuilder.appendQueryParameter(key, uri.getQueryParameter(key));
        }
        if (param != null) {
            // A param key already in the source query is appended again, so the result carries
            // that name twice, with the source value first.
            for (String key : param.keySet()) {
                uriBuilder.appendQueryParameter(key, param.get(key));
            }
        }
        return uriBuilder.build().toString();
    }
}
