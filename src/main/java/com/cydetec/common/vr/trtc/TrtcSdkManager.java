/*
 * Wraps the TRTC cloud SDK as a process-wide singleton SdkInterface that enters an audio room,
 * switches mic and speaker, and relays SDK events as JSON strings to listener callbacks and to
 * EventReporter. A session follows the RoomState field. init(Context) supplies the application
 * context. createRoomWithIdentifier runs _init, which goes from Idle to Inited and installs the
 * listener, then marks Entering and calls enterRoom. The SDK's onEnterRoom then moves the state to
 * Establish. quitRoom leaves the room and returns to Inited, destroy drops the SDK and returns to
 * Idle, and an SDK error runs both. Several methods, among them createRoomWithIdentifier,
 * quitRoom, enableMic and enableSpeaker, throw unless called on the main thread.
 */
package com.cydetec.common.vr.trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.net.keep.CommandType;
import com.cydetec.common.vr.rtc.ErrorMsgBean;
import com.cydetec.common.vr.rtc.EventReporter;
import com.cydetec.common.vr.rtc.JsonUtil;
import com.cydetec.common.vr.rtc.LogUtil;
import com.cydetec.common.vr.rtc.NetworkQualityCallback;
import com.cydetec.common.vr.rtc.SdkInterface;
import com.cydetec.common.vr.rtc.VoiceVolumeListener;
import com.cydetec.common.vr.rtc.config.RtcInfo;
import com.cydetec.common.vr.webview.UrlChangeListener;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TrtcSdkManager implements SdkInterface {
    /**
     * Together with PURE_AUDIO_PUSH_MOD_KEY this builds the businessInfo JSON that enterRoom
     * sends: {"Str_uc_params":{"pure_audio_push_mod":2}}.
     */
    private static final String UC_PARAMS_KEY = "Str_uc_params";
    private static final String PURE_AUDIO_PUSH_MOD_KEY = "pure_audio_push_mod";
    private static final String TAG = "TRtcSdkManager";
    /**
     * This field is static, so the value from the last setRtcInfo call survives destroy().
     */
    private static boolean defaultAudioEnabled = true;
    /**
     * Event names passed to EventReporter.reportRoomPosition when a step finds the room in an
     * unexpected state: roomEntered from onEnterRoom2, init from createRoomWithIdentifier and
     * doEnter from enterRoom.
     */
    private static final String roomEnteredEvent = "roomEntered";
    private static final String initEvent = "init";
    private static final String doEnterEvent = "doEnter";
    /**
     * Passed to enableAudioVolumeEvaluation. setUserVoiceVolumeCallback resets it to 300 on every call.
     */
    private int volumeIntervalMs = 300;
    /**
     * Last parameters given to TRTCCloud.enterRoom; each enterRoom call builds a new instance.
     */
    private TRTCCloudDef.TRTCParams trtcParams;
    /**
     * Session stage, read by isIdleState and isRoomIdle and by each step that depends on the one
     * before; written both by public methods and by SDK listener callbacks.
     */
    private RoomState state = RoomState.eLiveIdle;
    private TRTCCloudListener cloudListener;
    /**
     * Mic flag reported by getMicState. It is set true when onEnterRoom2 moves Entering to
     * Establish, and set by enableMic while an SDK instance exists; quitRoom and destroy leave it
     * unchanged.
     */
    private boolean micEnabled;
    /**
     * SDK instance obtained by _init; null before the first entry and after destroy. SDK-facing
     * methods skip their SDK call while it is null.
     */
    private TRTCCloud trtcCloud;
    /**
     * Set by createRoomWithIdentifier after validation and copied into every callback bean and
     * report; destroy clears userId but keeps roomId.
     */
    private String userId;
    private String roomId;
    /**
     * Cached route read by isSpeakerMode. It starts at speaker, which is the route quitRoom
     * restores.
     */
    private int audioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
    private RtcInfo imParams;
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built manager.
     */
    private static volatile TrtcSdkManager instance;
    /**
     * Receives the 100 to 109 and 200 event codes from the SDK listener when non-null; destroy
     * clears it.
     */
    private UrlChangeListener eventCallback;
    /**
     * Receives the single success or failure result of an entry; set by createRoomWithIdentifier
     * and cleared by quitRoom.
     */
    private UrlChangeListener enterRoomCallback;
    private VoiceVolumeListener volumeCallback;
    private NetworkQualityCallback qualityCallback;
    /**
     * Wall-clock start of the last enterRoom call, used to time onEnterRoom2 and onError; onError
     * resets it to 0, a successful entry does not.
     */
    private long enterRoomStartTime = 0;
    /**
     * init sets both fields to the same application context: context goes to EventReporter and
     * appContext to TRTCCloud.sharedInstance.
     */
    private Context context;
    private Context appContext;

    /**
     * Normal progression is Idle, Initing, Inited, Entering, Establish; Initing lasts only while
     * _init builds the listener.
     */
    enum RoomState {
        eLiveIdle,
        eLiveIniting,
        eLiveInited,
        eLiveEntering,
        eLiveEstablish,
        eLiveEnd
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private TrtcSdkManager() {

    }

    public static TrtcSdkManager getInstance() {
        // The first check runs without the lock so that later calls stay lock-free; the second
        // check, inside the lock, stops two threads that both saw null from creating two managers.
        if (instance == null) {
            synchronized (TrtcSdkManager.class) {
                if (instance == null) {
                    instance = new TrtcSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs only from Idle with an application context set. Otherwise it returns without change, so
     * repeat calls are no-ops, and without init the state stays Idle.
     */
    private void _init() {
        if (state != RoomState.eLiveIdle || appContext == null) {
            return;
        }
        state = RoomState.eLiveIniting;
        LogUtil.info(TAG, "_init set mCurrentStatus eLiveIniting");

        // The anonymous listener handles room events such as mic ready, remote joins and leaves,
        // and connection loss and recovery. Each is logged, sent to eventCallback as a code bean
        // (100 to 109, or 200 for warnings) and reported through EventReporter with the same code.
        // Overrides that only call super keep the SDK's default behaviour.
        cloudListener = new TRTCCloudListener() {
            @Override
            public void onUserEnter(String s) {
                LogUtil.info(TAG, "onUserEnter:" + s);
            }

            @Override
            public void onUserExit(String s, int i) {
                LogUtil.info(TAG, "onUserExit: " + "userId = " + s + ";reason = " + i);
            }

            @Override
            public void onUserVideoAvailable(String s, boolean b) {
                super.onUserVideoAvailable(s, b);
            }

            @Override
            public void onExitRoom(int i) {
                LogUtil.info(TAG, "onExitRoom:" + i);
            }

            @Override
            public void onFirstVideoFrame(String s, int i, int i1, int i2) {
                super.onFirstVideoFrame(s, i, i1, i2);
            }

            @Override
            public void onSendFirstLocalAudioFrame() {
                LogUtil.info(TAG, "onSendFirstLocalAudioFrame");
                if (eventCallback != null) {
                    UniformCallbackBean bean = buildCodeBean(105);
                    eventCallback.onUrlChanged(JsonUtil.toJson(bean));
                }

                EventReporter.reportRoomOperation(context, userId, roomId, 105, null, null);
            }

            @Override
            public void onSwitchRole(int i, String s) {
                super.onSwitchRole(i, s);
            }

            @Override
            public void onSendFirstLocalVideoFrame(int i) {
                super.onSendFirstLocalVideoFrame(i);
            }

            @Override
            public void onWarning(int warningCode, String s, Bundle bundle) {
                LogUtil.warn(TAG, "onWarning: " + "warningCode = " + warningCode + "; warningMsg = " + s);
                if (eventCallback != null) {
                    UniformCallbackBean bean = buildCodeBean(200);
                    eventCallback.onUrlChanged(JsonUtil.toJson(bean));
                }
                EventReporter.reportRoomError(context, "warning", userId, roomId, warningCode, s);
            }

            // Any SDK error ends the session. The state drops to Inited, a pending entry gets a
            // TRTC_EVENT_FAIL_ENTER_ROOM bean with the SDK code and message, and the room is then
            // left and the SDK released. The reported time is the elapsed entry time, or -1 when
            // no entry callback is set; an entry started at 1000 ms that fails at 1800 ms reports
            // 800.
            @Override
            public void onError(int errCode, String errMsg, Bundle bundle) {
                VrLog.logInfo("onError errCode: " + errCode + " errMsg: " + errMsg);
                LogUtil.error(TAG, "onError: errCode = " + errCode + ";errMsg = " + errMsg);
                state = RoomState.eLiveInited;
                if (enterRoomCallback != null) {
                    long time = System.currentTimeMillis() - enterRoomStartTime;
                    UniformCallbackBean bean = buildEventBean(TrtcEvent.TRTC_EVENT_FAIL_ENTER_ROOM);
                    bean.errInfo = new ErrorMsgBean(errCode, errMsg);
                    enterRoomCallback.onUrlChanged(JsonUtil.toJson(bean));
                    EventReporter.reportTimedAction(context, "onError", userId, roomId, errCode, errMsg, time);
                    enterRoomStartTime = 0;
                } else {
                    EventReporter.reportTimedAction(context, "onError", userId, roomId, errCode, errMsg, -1);
                }
                // Quit last: quitRoom clears enterRoomCallback and its callback's destroy() clears
                // userId, both used above.
                quitRoom(new UrlChangeListener() {
                    @Override
                    public void onUrlChanged(String url) {
                        // By this point quitRoom has already set Inited, so destroy's Idle guard
                        // passes and the listener and SDK reference are dropped; the next entry
                        // runs _init again.
                        destroy();//平台发生错误，直接清除。
                    }
                });
            }

            @Override
            public void onEnterRoom(long result) {
                onEnterRoom2(result);
            }

            @Override
            public void onAudioRouteChanged(int newRouter, int oldRoute) {
                LogUtil.info(TAG, "newRouter = " + newRouter + ";oldRoute = " + oldRoute);
                // Cache the route the SDK reports so isSpeakerMode follows changes the app did
                // not request.
                audioRoute = newRouter;
                if (eventCallback != null) {
                    UniformCallbackBean bean = buildCodeBean(109);
                    TRtcInfoBean infoBean = new TRtcInfoBean();
                    infoBean.fromRoute = oldRoute;
                    infoBean.toRoute = newRouter;
                    eventCallback.onUrlChanged(JsonUtil.toJson(bean));
                }
                EventReporter.reportRoomOperationDetail(context, userId, roomId, 109, null, null, String.valueOf(oldRoute), String.valueOf(newRouter), null, null);
            }

            @Override
            public void onDisConnectOtherRoom(int errCode, String errMsg) {
                super.onDisConnectOtherRoom(errCode, errMsg);
            }

            @Override
            public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
                super.onConnectOtherRoom(userId, errCode, errMsg);
            }

            @Override
            public void onTryToReconnect() {
                LogUtil.info(TAG, "onTryToReconnect");
                if (eventCallback != null) {
                    UniformCallbackBean bean = buildCodeBean(107);
                    eventCallback.onUrlChanged(JsonUtil.toJson(bean));
                }

                EventReporter.reportRoomOperation(context, userId, roomId, 107, null, null);
            }

            @Override
            public void onConnectionRecovery() {
                LogUtil.info(TAG, "onConnectionRecovery");
                if (eventCallback != null) {
                    UniformCallbackBean bean = buildCodeBean(108);
                    eventCallback.onUrlChanged(JsonUtil.toJson(bean));
                }

                EventReporter.reportRoomOperation(context, userId, roomId, 108, null, null);
            }

            @Override
            public void onConnectionLost() {
                LogUtil.info(TAG, "onConnectionLost");
                if (eventCallback != null) {
                    UniformCallbackBean bean = buildCodeBean(106);
                    eventCallback.onUrlChanged(JsonUtil.toJson(bean));
                }

                EventReporter.reportRoomOperation(context, userId, roomId, 106, null, null);
            }

            // Reduces the local quality score to a flag, where values above 4 send "0" and values
            // up to 4 send "1"; a score of 5 sends "0" and 2 sends "1". Remote qualities are not
            // forwarded.
            @Override
            public void onNetworkQuality(final TRTCCloudDef.TRTCQuality localQuality, final ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
                if (qualityCallback != null) {
                    QualityInfo qualityInfo = new QualityInfo(localQuality, remoteQuality);
                    qualityCallback.onNetworkQualityChanged((localQuality.quality > (byte) 4) ? "0" : "1");
                }
            }

            // Uploads the whole statistics object as JSON under the current room id, and only when
            // EventReporter enables voice-rate upload.
            @Override
            public void onStatistics(TRTCStatistics statics) {
                if (EventReporter.isVoiceRateEnable()) {
                    EventReporter.sendCommand(CommandType.UPLOAD_VOICE_RATE, roomId, JsonUtil.toJson(statics));
                }
            }

            // The volume listener gets the H5 string form, and the command upload gets the JSON
            // form of the same volumes when enabled; each path builds its own bean.
            @Override
            public void onUserVoiceVolume(final ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, final int totalVolume) {
                if (volumeCallback != null) {
                    volumeCallback.onVoiceVolumeChanged(new UserVoiceVolumeBean(userVolumes, totalVolume).toJsonStringToH5());
                }
                if (EventReporter.isVoiceVolumeEnable()) {
                    EventReporter.sendCommand(CommandType.UPLOAD_VOICE_VOLUME, roomId, JsonUtil.toJson(new UserVoiceVolumeBean(userVolumes, totalVolume)));
                }
            }

            @Override
            public void onMicDidReady() {
                LogUtil.info(TAG, "onMicDidReady");
                if (eventCallback != null) {
                    UniformCallbackBean bean = buildCodeBean(100);
                    eventCallback.onUrlChanged(JsonUtil.toJson(bean));
                }

                EventReporter.reportRoomOperation(context, userId, roomId, 100, null, null);
            }

            @Override
            public void onCameraDidReady() {
                super.onCameraDidReady();
            }

            @Override
            public void onRemoteUserEnterRoom(final String userID) {
                LogUtil.info(TAG, "onRemoteUserEnterRoom:" + userID);
                if (eventCallback != null) {
                    UniformCallbackBean bean = buildCodeBean(101);
                    eventCallback.onUrlChanged(JsonUtil.toJson(bean));
                }

                EventReporter.reportRoomOperation(context, userId, roomId, 101, null, userID);
            }

            @Override
            public void onRemoteUserLeaveRoom(final String userID, int reason) {
                LogUtil.info(TAG, "onRemoteUserLeaveRoom:" + userID);
                if (eventCallback != null) {
                    UniformCallbackBean bean = buildCodeBean(102);
                    TRtcInfoBean infoBean = new TRtcInfoBean(userID);
                    infoBean.status = reason;
                    eventCallback.onUrlChanged(JsonUtil.toJson(bean));
                }

                EventReporter.reportRoomOperationDetail(context, userId, roomId, 102, null, userID, null, null, String.valueOf(reason), null);
            }

            @Override
            public void onUserAudioAvailable(String userID, final boolean available) {
                LogUtil.info(TAG, "onUserAudioAvailable: " + "userId = " + userID + ";available = " + available);
                if (eventCallback != null) {
                    UniformCallbackBean bean = buildCodeBean(103);
                    TRtcInfoBean infoBean = new TRtcInfoBean(available ? 1 : 0, null, userID);//0关 1开
                    eventCallback.onUrlChanged(JsonUtil.toJson(bean));
                }

                EventReporter.reportRoomOperationDetail(context, userId, roomId, 103, null, userID, null, null, null, available ? "1" : "0");
            }

            @Override
            public void onUserSubStreamAvailable(String userId, boolean available) {
                super.onUserSubStreamAvailable(userId, available);
            }

            @Override
            public void onFirstAudioFrame(final String userID) {
                LogUtil.info(TAG, "onSendFirstLocalAudioFrame");
                if (eventCallback != null) {
                    UniformCallbackBean bean = buildCodeBean(104);
                    eventCallback.onUrlChanged(JsonUtil.toJson(bean));
                }

                EventReporter.reportRoomOperation(context, userId, roomId, 104, null, userID);
            }

            @Override
            public void onSetMixTranscodingConfig(int errCode, String errMsg) {
                LogUtil.info(TAG, "onSetMixTranscodingConfig: err = " + errCode + "; errMsg = " + errMsg);
                EventReporter.reportRoomError(context, "mixtranscoding", userId, roomId, errCode, errMsg);
            }
        };

        trtcCloud = TRTCCloud.sharedInstance(appContext);
        // Attaching the listener here routes every SDK callback above into this manager; destroy
        // detaches it with setListener(null).
        trtcCloud.setListener(cloudListener);

        LogUtil.info(TAG, "set mCurrentStatus eLiveInited");
        state = RoomState.eLiveInited;
    }

    /**
     * Compares the current thread id with the main looper's thread id and throws RuntimeException
     * on a mismatch, so a wrong-thread call fails before it touches the SDK or the state.
     */
    private void checkMainThread() {
        if (Looper.getMainLooper().getThread().getId() != Thread.currentThread().getId()) {
            throw new RuntimeException("not called in main thread...");
        }
    }

    /**
     * 当前音频路由为扬声器时返回 true
     */
    @Override
    public boolean isSpeakerMode() {
        // Reads the cached route instead of asking the SDK, so the result is the last value set by
        // enableSpeaker, quitRoom or onAudioRouteChanged.
        checkMainThread();
        return audioRoute == TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
    }

    /**
     * Detaches the listener and forgets the SDK, event callback and user id, then returns to Idle
     * so the next entry runs _init again. It does not exit the room, which quitRoom does, and it
     * leaves the volume, quality and entry callbacks as they are.
     */
    @Override
    public void destroy() {
        LogUtil.info(TAG, "onDestory...");
        // An Idle manager returns before the main-thread check, so repeated destroy calls are
        // no-ops from any thread.
        if (state == RoomState.eLiveIdle) {
            return;
        }
        checkMainThread();
        if (trtcCloud != null) {
            LogUtil.info(TAG, "onDestory mTRTCCloud.setListener(null)");
            trtcCloud.setListener(null);
        }
        cloudListener = null;
        trtcCloud = null;
        eventCallback = null;
        userId = null;
        state = RoomState.eLiveIdle;
        LogUtil.info(TAG, "onDestory upload volume instance");
    }

    /**
     * Counts only Idle and End as idle; after quitRoom with an SDK instance the state is Inited,
     * so this returns false.
     */
    @Override
    public boolean isIdleState() {
        LogUtil.info(TAG, "isIdleState:currentState=" + state);
        return state == RoomState.eLiveIdle || state == RoomState.eLiveEnd;
    }

    /**
     * True in every state except Establish, so an entry still in progress (Entering) counts as
     * idle.
     */
    @Override
    public boolean isRoomIdle() {
        LogUtil.info(TAG, "isConnectEstablished : currentState= " + state);
        return state != RoomState.eLiveEstablish;
    }

    @Override
    public void getMicState(UrlChangeListener callback) {
        LogUtil.info(TAG, "getMicState...");
        // Answers "1" or "0" from the cached flag without asking the SDK; the callback must be
        // non-null.
        checkMainThread();
        callback.onUrlChanged(micEnabled ? "1" : "0");
    }

    @Override
    public void init(Context ctx) {
        // Must run before createRoomWithIdentifier, because _init returns without creating the SDK
        // while appContext is null; ctx must be non-null.
        appContext = ctx.getApplicationContext();
        context = appContext;
    }

    /**
     * enabled 为 true 时切换到扬声器，否则切换到听筒
     *
     * @param enabled  是否使用扬声器
     * @param callback 结果回调
     */
    @Override
    public void enableSpeaker(boolean enabled, UrlChangeListener callback) {
        LogUtil.info(TAG, "enableSpeaker : " + enabled);
        checkMainThread();
        // The cached route changes only when an SDK instance exists, but the callback still gets a
        // code-9 bean even when nothing was switched.
        if (trtcCloud != null) {
            audioRoute = !enabled ? TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE : TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
            trtcCloud.setAudioRoute(audioRoute);
        }
        if (callback != null) {
            callback.onUrlChanged(buildResultJson(9));
        }
    }

    /**
     * 直接返回，无回调
     *
     * @param info
     */
    @Override
    public void setRtcInfo(RtcInfo info) {
        // info must be non-null; its enabled flag goes into the static field and the whole object
        // into imParams.
        defaultAudioEnabled = info.enabled;
        LogUtil.info(TAG, "setRtcIMParam...");
        imParams = info;
    }

    /**
     * @param result 进房结果：result > 0 时代表加入房间所消耗的时间，单位毫秒(ms); result < 0 时代表进房失败的错误码
     */
    private void onEnterRoom2(long result) {
        VrLog.logFormat("%s onEnterRoom mCurrentStatus %s result %s", "vr_rtc", state, result);
        VrLog.logInfo("enter Room success, curStatus = " + state + ";result = " + result);
        // A negative result returns without notifying enterRoomCallback and without changing the
        // state.
        if (result < 0) {
            LogUtil.error(TAG, "onEnterRoom callback, but result < 0");
            return;
        }
        // Elapsed entry time: an entry started at 10000 ms and called back at 10350 ms gives 350
        // ms.
        long time = (System.currentTimeMillis() - enterRoomStartTime);
        EventReporter.reportTimedAction(context, "callback", userId, roomId, 0, String.valueOf(result), time);

        // Only an Entering manager becomes Establish with the mic flag set. Any other state is
        // reported under roomEntered with its name and left unchanged, but the success callback
        // below still fires.
        if (state != RoomState.eLiveEntering) {
            LogUtil.error(TAG, "onEnterRoom Success,but status error");
            EventReporter.reportRoomPosition(context, roomEnteredEvent, userId, roomId, roomId, state.name());
        } else {
            micEnabled = true;
            state = RoomState.eLiveEstablish;
        }
        VrLog.logFormat("%s onEnterRoom mCurrentStatus %s", "vr_rtc", state);

        if (enterRoomCallback != null) {
            UniformCallbackBean bean = buildEventBean(TrtcEvent.TRTC_EVENT_SUCCESS);
            String jsonStr = JsonUtil.toJson(bean);
            enterRoomCallback.onUrlChanged(jsonStr);
        }
    }

    @Override
    public void resume() {
        LogUtil.info(TAG, "onResume...");
    }

    /**
     * 创建房间，初始化成功，进房开麦
     *
     * @param roomId   房间id
     * @param userId   用户id
     * @param userSig  用户sig数据
     * @param callback 进房回调
     */
    @Override
    public void createRoomWithIdentifier(int sdkAppId, String userId, String roomId, String userSig, UrlChangeListener callback) {
        LogUtil.info(TAG, "createRoomWIthIdentifier:" + roomId + ":uid:" + userId);

        // Validation runs before the main-thread check and before any field changes, so bad
        // arguments leave the previous ids and callback intact. For example, sdkAppId 0 answers
        // with TRTC_EVENT_FAIL_ENTER_ROOM and EMPTY_ARGS.
        if (sdkAppId == 0 || TextUtils.isEmpty(userId) || TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userSig)) {
            if (callback != null) {
                UniformCallbackBean bean = buildEventBean(TrtcEvent.TRTC_EVENT_FAIL_ENTER_ROOM);
                bean.errInfo = ErrorMsgBean.EMPTY_ARGS;
                callback.onUrlChanged(JsonUtil.toJson(bean));
            }
            return;
        }

        this.userId = userId;
        this.roomId = roomId;
        enterRoomCallback = callback;
        checkMainThread();

        // Creates the SDK and listener only from Idle; from any other state _init returns and the
        // existing instance is reused.
        _init();

        // A state other than Inited, such as Idle without init or Entering from a repeated call,
        // is only reported; the entry still goes ahead.
        if (state != RoomState.eLiveInited) {
            EventReporter.reportRoomPosition(context, initEvent, userId, roomId, this.roomId, state.name());
        }
        state = RoomState.eLiveEntering;
        enterRoom(sdkAppId, userId, userSig, roomId);

    }

    /**
     * Leaves the room on the SDK but keeps the instance, so the caller can enter again without
     * _init. A non-null callback receives "1" whether or not an SDK instance existed.
     */
    @Override
    public void quitRoom(UrlChangeListener callback) {
        LogUtil.info(TAG, "quitRoom,curStatus = " + state);

        checkMainThread();
        // The state is End only during teardown and ends at Inited (Idle when no SDK instance
        // exists), so a later createRoom can enter again.
        state = RoomState.eLiveEnd;
        LogUtil.info(TAG, "set mCurrentStatus end(quitRoom)");
        // The route is reset to speaker in the cache and, if an SDK instance exists, on the SDK,
        // before local audio stops and the room is exited.
        audioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
        if (trtcCloud != null) {
            trtcCloud.setAudioRoute(audioRoute);
            LogUtil.info(TAG, "quitRoom exitRoom");
            trtcCloud.stopLocalAudio();
            trtcCloud.exitRoom();
        }
        // After this the volume, quality and entry callbacks receive nothing; eventCallback stays
        // set until destroy.
        volumeCallback = null;
        qualityCallback = null;
        enterRoomCallback = null;
        state = trtcCloud != null ? RoomState.eLiveInited : RoomState.eLiveIdle;
        LogUtil.info(TAG, "quitRoom upload volume instance");
        if (callback != null) {
            callback.onUrlChanged("1");
        }
    }

    /**
     * @param enabled
     * @param callback 未初始化时回调 0，否则回调 1
     */
    @Override
    public void enableMic(boolean enabled, UrlChangeListener callback) {
        LogUtil.info(TAG, "enableMic:" + enabled);

        checkMainThread();
        // The mic flag changes only when an SDK instance exists; muting goes through
        // muteLocalAudio and does not call stopLocalAudio.
        if (trtcCloud != null) {
            micEnabled = enabled;
            trtcCloud.muteLocalAudio(!enabled);
            if (callback != null) {
                callback.onUrlChanged("1");
            }
        } else {
            if (callback != null) {
                callback.onUrlChanged("0");
            }
        }
    }

    @Override
    public void setUserVoiceVolumeCallback(VoiceVolumeListener listener) {
        volumeCallback = listener;
        volumeIntervalMs = 300;
        // Evaluation starts only when an SDK instance exists. A listener set before the first
        // entry is stored, but this call then does not enable evaluation.
        if (trtcCloud != null) {
            trtcCloud.enableAudioVolumeEvaluation(volumeIntervalMs);
        }
    }

    @Override
    public void setNetworkQualityCallback(NetworkQualityCallback callback) {
        LogUtil.info(TAG, "setNetworkQualityCallback:" + "callback = " + callback);
        // Stored as given; onNetworkQuality reads it on each report and quitRoom clears it.
        qualityCallback = callback;
    }

    @Override
    public void pause() {
        LogUtil.info(TAG, "onPause...");
    }

    /**
     * Starts local audio, routes audio to the speaker and asks the SDK to enter; the outcome
     * arrives later through onEnterRoom or onError. With no SDK instance it only reports a doEnter
     * position and returns, and the state stays at Entering.
     */
    private void enterRoom(int sdkAppId, String userId, String userSig, String roomId) {
        VrLog.logInfo("_enterRoom sdkAppId: " + sdkAppId + " userId: " + userId + " roomId: " + roomId);
        if (trtcCloud == null) {
            LogUtil.error(TAG, "_enterRoom abort because mTRTCCloud is null, ucid = " + userId + ";roomId = " + roomId);
            EventReporter.reportRoomPosition(context, doEnterEvent, userId, roomId, this.roomId, state.name());
            return;
        }
        // The start time is taken before the SDK call so that onEnterRoom2 and onError can measure
        // the elapsed time.
        enterRoomStartTime = System.currentTimeMillis();

        EventReporter.reportTimedEvent(context, this.userId, this.roomId, enterRoomStartTime);

        JSONObject dict = new JSONObject();
        JSONObject paramsDict = new JSONObject();
        // A JSONException here is only printed, and businessInfo then carries whatever was put
        // before the failure.
        try {
            paramsDict.put(PURE_AUDIO_PUSH_MOD_KEY, 2);
            dict.put(UC_PARAMS_KEY, paramsDict);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        trtcCloud.startLocalAudio();//不管进房是否成功直接开启麦
        trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = sdkAppId;
        trtcParams.userId = userId;
        trtcParams.userSig = userSig;
        // roomId must be a decimal int string. Otherwise parseInt throws NumberFormatException
        // after local audio has started and the state is already Entering.
        trtcParams.roomId = Integer.parseInt(roomId);
        trtcParams.businessInfo = dict.toString();
        trtcCloud.enterRoom(trtcParams, 0);
    }

    /**
     * Uses the current ids and the given code with a null message and the bean's default errInfo;
     * for example, 105 produces the first-local-audio-frame bean.
     */
    public UniformCallbackBean buildCodeBean(int voiceContants) {
        return new UniformCallbackBean(this.userId, this.roomId, voiceContants, null);
    }

    /**
     * Copies the event's code and message; TRTC_EVENT_FAIL_ENTER_ROOM gives code 1.
     */
    public UniformCallbackBean buildEventBean(TrtcEvent event) {
        return new UniformCallbackBean(this.userId, this.roomId, event);
    }

    /**
     * Same as buildEventBean, but replaces errInfo with the given value, which may be null.
     */
    public UniformCallbackBean buildErrorBean(TrtcEvent event, ErrorMsgBean errInfo) {
        return new UniformCallbackBean(this.userId, this.roomId, event, errInfo);
    }

    /**
     * Serializes a code bean with JsonUtil; enableSpeaker uses it for its result string.
     */
    private String buildResultJson(int code) {
        return JsonUtil.toJson(buildCodeBean(code));
    }
}
