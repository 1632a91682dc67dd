/*
 * Funnels WebSocket traffic through one worker HandlerThread. Public methods turn arguments into
 * JSON command strings inside Messages, and ServiceHandler hands them to WebSocketManager on that
 * thread. While the socket is not Connected, upload messages wait in delayedMessages until
 * flushDelayedMessages replays them in order. A failure callback is moved to the main thread,
 * where handleResult reads the connection id and ws config, broadcasts the voice settings, starts
 * pingLoop and flushes the queue. pingLoop re-posts itself to send pings while connected and to
 * pace reconnects while failed. startThread must run first: until its onReady fires,
 * serviceHandler is null and most calls only log and return.
 */
package com.cydetec.common.vr.server;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydetec.common.vr.bean.ExtraDataBean;
import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.net.keep.ActionCommand;
import com.cydetec.common.vr.net.keep.BridgeCommand;
import com.cydetec.common.vr.net.keep.CommandCallback;
import com.cydetec.common.vr.net.keep.CommandResult;
import com.cydetec.common.vr.net.keep.CommandType;
import com.cydetec.common.vr.net.keep.ConnectionState;
import com.cydetec.common.vr.net.keep.DigCommand;
import com.cydetec.common.vr.net.keep.ExceptionCommand;
import com.cydetec.common.vr.net.keep.JsCommand;
import com.cydetec.common.vr.net.keep.LogCommand;
import com.cydetec.common.vr.net.keep.SystemInfoCommand;
import com.cydetec.common.vr.net.keep.VoiceQualityCommand;
import com.cydetec.common.vr.net.keep.VoiceVolumeCommand;
import com.cydetec.common.vr.net.keep.WebSocketManager;
import com.cydetec.common.vr.util.BatteryUtil;
import com.cydetec.common.vr.util.MemoryUtils;
import com.cydetec.common.vr.util.MessageUtils;
import com.cydetec.common.vr.util.NetworkSpeedTester;
import com.cydetec.common.vr.util.NetworkTypeUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class SocketServiceManager implements CommandCallback {

    public final static String THREAD_NAME = "b";
    /**
     * The `what` code of the main-thread message that carries a CommandResult from onFailure; it
     * is the only code handleResult acts on.
     */
    private final static int MSG_RESULT = 0x1;

    /**
     * Worker-thread codes dispatched in ServiceHandler.handleMessage: SEND_TEXT goes through
     * sendWithCallback so the reply reaches this object, UPLOAD is a plain send, and any other
     * code is ignored.
     */
    public final static int MSG_SEND_TEXT = 10000;
    public final static int MSG_CLOSE = 10001;
    public final static int MSG_UPLOAD = 10002;
    public final static int MSG_CONNECT = 10003;

    //  重试时间间隔（秒）
    private static final int[] RETRY_INTERVALS = {1, 2, 4, 6, 8, 10};

    private String url;
    /**
     * Null until handleResult copies it from a CommandResult.
     */
    private String connectionId;
    /**
     * These three flags stay false/false/0 until server config arrives, so uploadRtcMessage drops
     * every voice message before that.
     */
    private boolean voiceRateEnable;//端上语音质量上报开关
    private boolean voiceVolumeEnable;//端上音量上报开关
    private int voiceVolumeInterval;//端上音量上报间隔

    private HandlerThread workerThread;
    /**
     * Null until the worker looper is prepared; that is why nearly every public method starts with
     * a null check.
     */
    private ServiceHandler serviceHandler;
    /**
     * Bound to the main looper at construction, so handleResult always runs on the main thread.
     */
    private Handler mainHandler = new MainHandler(Looper.getMainLooper());
    private List<Message> delayedMessages = new CopyOnWriteArrayList<>();

    /**
     * Index into RETRY_INTERVALS; reset to 0 on Connected and advanced after each reconnect
     * attempt, so after six attempts pingLoop stops reconnecting.
     */
    private volatile int retryIndex = 0; // 取值重试进度变化
    /**
     * Seconds from the server's ws config; scheduleStop waits one second longer than this.
     */
    private int appWsLifeCycle = 0;
    /**
     * Passed to measureDownloadSpeed after every ping; null until config arrives.
     */
    private String cdnFileLink = null;
    /**
     * Built once and reused so that cancelDelayStop can find it with removeCallbacks.
     */
    private Runnable delayStopTask = null;

    /**
     * Lazy holder idiom: the instance is created when InstanceHolder is first touched, and the
     * JVM's class initialisation makes that single creation thread-safe.
     */
    public static SocketServiceManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static SocketServiceManager instance = new SocketServiceManager();
    }

    /**
     * removeCallbacks drops every pending post of the shared close runnable; it does nothing if
     * delayStop was never called.
     */
    public void cancelDelayStop() {
        if (serviceHandler == null) {
            VrLog.logInfo("mServiceHandler == null");
            return;
        }
        if (null != delayStopTask)
            serviceHandler.removeCallbacks(delayStopTask);
    }

    public void scheduleStop() {
        // Example: appWsLifeCycle 30 closes after 31 s; before any config arrives it is 0, so the
        // close comes after 1 s.
        delayStop(appWsLifeCycle + 1);
    }

    public String getConnectionId() {
        return connectionId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Reads WebSocketManager's state directly; every sender uses it to choose between sending now
     * and queueing.
     */
    public boolean isConnected() {
        return WebSocketManager.getInstance().getState() == ConnectionState.Connected;
    }

    /**
     * Sends the head message, removes it, then calls itself until the list is empty, so queued
     * messages keep their order. They go to the worker even if the socket has dropped again
     * meanwhile.
     */
    public void flushDelayedMessages() {
        if (serviceHandler == null) {
            VrLog.logInfo("mServiceHandler == null.. no way");
            return;
        }
        if (delayedMessages.size() == 0) {
            return;
        }
        Message m = delayedMessages.get(0);
        // The message is handed over before removal; remove(m) then deletes that same object from
        // the list.
        serviceHandler.sendMessage(m);
        delayedMessages.remove(m);
        flushDelayedMessages();
    }

    /**
     * Only posts MSG_CONNECT; the connect itself runs on the worker thread. pingLoop uses this for
     * its retries.
     */
    public void sendConnect() {
        if (serviceHandler == null) {
            VrLog.logInfo("mServiceHandler == null");
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_CONNECT;
        serviceHandler.sendMessage(msg);
    }

    /**
     * The handler skips the close when the socket is already Closed or Closing, so repeated calls
     * are harmless.
     */
    public void sendClose() {
        if (serviceHandler == null) {
            VrLog.logInfo("mServiceHandler == null");
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_CLOSE;
        serviceHandler.sendMessage(msg);
    }

    private SocketServiceManager() {

    }

    private boolean isDelayQueueFull() {
        // Queue cap of 200 messages; a record call made while disconnected at that size is dropped
        // with a log line.
        return delayedMessages != null && delayedMessages.size() >= 200;
    }
    /**
     * The connected branch uses serviceHandler without a null check, so startThread must already
     * have completed.
     */
    public void sendOrQueue(Message msg) {
        if (!isConnected()) {
            delayedMessages.add(msg);
            VrLog.logInfo("webSocket not alive :" + delayedMessages.size());
        } else {
            serviceHandler.sendMessage(msg);
        }
    }

    /**
     * onReady runs on the new worker thread from onLooperPrepared. serviceHandler is therefore
     * set, and the caller's callback runs, before that thread handles any message. Calling this
     * again replaces both the thread and the handler.
     */
    public void startThread(StartCallback callback) {
        workerThread = new StartingThread(THREAD_NAME, new StartCallback() {
            @Override
            public void onReady() {
                // getLooper does not block here because onLooperPrepared runs only after the
                // looper exists.
                serviceHandler = new ServiceHandler(workerThread.getLooper());

                if (null != callback) {
                    callback.onReady();
                }
            }
        });
        workerThread.start();
    }

    /**
     * Of the CommandCallback events, only onFailure does any work; onStart, onSuccess and onEnd
     * are left empty.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(CommandResult result) {

    }

    @Override
    public void onFailure(CommandResult result) {
        // handleResult reads the connection id and ws config from this result, so a result
        // arriving here is what starts pinging and flushes the queue.
        if (serviceHandler == null) {
            VrLog.logInfo("mServiceHandler == null");
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_RESULT;
        msg.obj = result;
        mainHandler.sendMessage(msg);
    }

    @Override
    public void onEnd() {

    }

    /**
     * Stores the url and sends it as text via MSG_SEND_TEXT, which registers this object as the
     * CommandCallback for the reply.
     */
    public void connect(String url) {
        if (serviceHandler == null) {
            VrLog.logInfo("mServiceHandler == null");
            return;
        }
        this.url = url;

        Message msg = Message.obtain();
        msg.what = MSG_SEND_TEXT;
        msg.obj = url;
        serviceHandler.sendMessage(msg);
    }

    //delay 单位 : 秒
    public void delayStop(int delaySec) {
        if (serviceHandler == null) {
            VrLog.logInfo("mServiceHandler == null");
            return;
        }
        VrLog.logInfo("delayStop delay: " + delaySec);
        // The runnable is created on the first call only, so its log text keeps that first call's
        // delaySec; later calls repost the same instance.
        if (delayStopTask == null) {
            delayStopTask = new Runnable() {
                @Override
                public void run() {
                    VrLog.logInfo("delayStop delay: " + delaySec + "s ok");
                    sendClose();
                }
            };
        }
        // Seconds to milliseconds, e.g. 31 becomes 31000.
        serviceHandler.postDelayed(delayStopTask, delaySec * 1000);
    }

    /**
     * Builds a "webview" ActionCommand with type as the action and actions as the extra key, then
     * sends it or queues it with no size cap.
     */
    public void sendWebviewAction(int type, String actions) {
        if (serviceHandler == null) {
            VrLog.logInfo("mServiceHandler == null");
            return;
        }

        Message msg = Message.obtain();
        msg.what = MSG_UPLOAD;
        msg.obj = ActionCommand.newBuilder()
                .event("webview")
                .data(
                        ActionCommand.ActionData.newBuilder()
                                .action(type)
                                .extra(ExtraDataBean.newBuilder().key(actions).build())
                                .build()
                )
                .build()
                .toString();
        if (!isConnected()) {
            delayedMessages.add(msg);
            VrLog.logInfo("webSocket not alive :" + delayedMessages.size() + " is added to delayMessages");
        } else {
            serviceHandler.sendMessage(msg);
        }
    }

    /**
     * Unlike its siblings this has no serviceHandler check, so calling it before startThread
     * completes while connected fails. level is written into the builder's timeStamp field and
     * roomId into roomCode.
     */
    public void sendLog(
            String requestId,
            String appId,
            String scheme,
            String roomId,
            String uid,
            String ticket,
            int level,
            String msg,
            String content) {

        Message message = Message.obtain();
        message.what = MSG_UPLOAD;
        message.obj = LogCommand.newBuilder()
                .requestId(requestId)
                .appId(appId)
                .scheme(scheme)
                .roomCode(roomId)
                .userId(uid)
                .ticket(ticket)
                .timeStamp(level)
                .summary(msg)
                .info(content)
                .build()
                .toString();
        if (!isConnected()) {
            delayedMessages.add(message);
            VrLog.logInfo("webSocket not alive :" + delayedMessages.size() + " is added to delayMessages");
        } else {
            serviceHandler.sendMessage(message);
        }
    }

    /**
     * Always uses event "rtc", and name becomes the digId value.
     */
    public void sendDig(String name, Map<String, String> actions) {
        sendDigAction("rtc", name, actions);
    }

    /**
     * Example: sendDig("join", map) sends event "rtc" with the map's entries plus digId "join". A
     * null map is dropped with a log.
     */
    public void sendDigAction(String name, String desc, Map<String, String> actions) {
        if (serviceHandler == null) {
            VrLog.logInfo("mServiceHandler == null");
            return;
        }

        if (actions == null) {
            VrLog.logInfo("webSocket digAction actions == null");
            return;
        }
        // Writes into the caller's map, so the caller sees the added digId, and an unmodifiable
        // map throws here.
        actions.put("digId", desc);
        Message msg = Message.obtain();
        msg.what = MSG_UPLOAD;
        msg.obj = DigCommand.newBuilder()
                .event(name)
                .data(new JSONObject(actions))
                .build()
                .toString();
        if (!isConnected()) {
            delayedMessages.add(msg);
            VrLog.logInfo("webSocket not alive :" + delayedMessages.size() + " is added to delayMessages");
        } else {
            serviceHandler.sendMessage(msg);
        }
    }

    /**
     * Each call posts one runnable after `second` seconds, and that runnable re-posts itself, so
     * every call starts its own chain. count counts ticks spent in Failure. Init, Closed and
     * Closing end the chain. So does any state neither branch handles, including Failure once
     * retryIndex reaches the end of RETRY_INTERVALS.
     */
    public void pingLoop(final int second, final int count) {
        if (serviceHandler == null) {
            VrLog.logInfo("mServiceHandler == null");
            return;
        }
        try {
            serviceHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ConnectionState state = WebSocketManager.getInstance().getState();
                    if (state == ConnectionState.Init
                            || state == ConnectionState.Closed
                            || state == ConnectionState.Closing) {
                        VrLog.logInfo("loopMessage status ~ " + state);
                        return;
                    }
                    // RETRY_INTERVALS counts ticks of `second` seconds, not seconds. With second=5
                    // the first reconnect comes on the first tick (5 s), the next after 2 more
                    // ticks (10 s), then 4, 6, 8 and 10 ticks.
                    if (state == ConnectionState.Failure && RETRY_INTERVALS.length > retryIndex) {
                        int sec = RETRY_INTERVALS[retryIndex];
                        if ((count + 1) == sec) {
                            sendConnect();
                            retryIndex++;
                            pingLoop(second, 0);
                        } else {
                            pingLoop(second, count + 1);
                        }
                    } else if (state == ConnectionState.Connected) {
                        // Reset so that a later failure starts again from the shortest wait.
                        retryIndex = 0;
                        Message msg = Message.obtain();
                        msg.what = MSG_UPLOAD;
                        // The ping reports current speed score, network type, battery level and
                        // memory usage.
                        msg.obj = SystemInfoCommand.newBuilder()
                                .event("ping")
                                .data(
                                        SystemInfoCommand.DataBean.newBuilder()
                                                .net_quality(
                                                        SystemInfoCommand.DataBean.NetQualityBean.newBuilder()
                                                                .score(NetworkSpeedTester.getCurrentSpeed())
                                                                .build())
                                                .net_type(
                                                        SystemInfoCommand.DataBean.NetTypeBean.newBuilder()
                                                                .type(NetworkTypeUtil.getNetworkType())
                                                                .build())
                                                .battery(
                                                        SystemInfoCommand.DataBean.BatteryBean.newBuilder()
                                                                .leave(BatteryUtil.getBatteryLevel())
                                                                .build())
                                                .memory(
                                                        SystemInfoCommand.DataBean.MemoryBean.newBuilder()
                                                                .leave(MemoryUtils.getMemoryInfoText())
                                                                .used(MemoryUtils.getTotalPssMb())
                                                                .build())
                                                .build())
                                .build()
                                .toString();
                        sendOrQueue(msg);

                        //发送后测量网络
                        NetworkSpeedTester.measureDownloadSpeed(cdnFileLink);

                        // Re-arms the chain with a fresh failure count.
                        pingLoop(second, 0);
                    }
                }
            }, second * 1000);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the VrSdk context with WebViewInProcessService.ACTION and falls back to VrManager
     * with WebViewServer.ACTION. It sends through LocalBroadcastManager, so only receivers in this
     * process get it. If both contexts are null, nothing is sent.
     */
    private void sendVoiceConfigBroadcast() {
        Context appContext = VrSdk.getAppContext();
        String actionName = WebViewInProcessService.ACTION;
        if (appContext == null) {
            appContext = VrManager.getAppContext();
            actionName = WebViewServer.ACTION;
        }

        Intent intent = new Intent();
        intent.setAction(actionName);
        intent.putExtra("key", 100003);
        // The intent carries 100003 under "key" and, under "value", a Message with the same what
        // code whose bundle holds the three voice settings.
        Message message = MessageUtils.createEmptyMessage(100003);
        Bundle bundle = new Bundle();
        bundle.putBoolean("VoiceRateEnable", voiceRateEnable);
        bundle.putInt("VoiceVolumeInterval", voiceVolumeInterval);
        bundle.putBoolean("VoiceVolumeEnable", voiceVolumeEnable);
        message.setData(bundle);
        intent.putExtra("value", message);

        if (null != appContext) {
            VrLog.logInfo("broadcast insertEvent: " + Thread.currentThread());
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }
    }

    /**
     * A null or empty description becomes "". While disconnected, the message is queued unless the
     * queue already holds 200, in which case it is discarded.
     */
    public void recordException(String issueType, String uploadAction, String customDescription) {
        if (serviceHandler == null) {
            VrLog.logInfo("mServiceHandler == null");
            return;
        }

        if (TextUtils.isEmpty(customDescription)) {
            customDescription = "";
        }

        Message msg = new Message();
        msg.what = MSG_UPLOAD;
        msg.obj = ExceptionCommand.newBuilder()
                .event(issueType)
                .data(
                        ExceptionCommand.ExceptionData.newBuilder()
                                .action(uploadAction)
                                .desc(customDescription)
                                .build()
                )
                .build()
                .toString();
        if (!isConnected()) {
            if (isDelayQueueFull()) {
                VrLog.logInfo("mDelayMessages too large cancel :" + msg.obj);
                return;
            }
            delayedMessages.add(msg);
            VrLog.logInfo("webSocket not alive :" + delayedMessages.size());
        } else {
            VrLog.logInfo("webSocket recordException what:" + msg.what + " obj: " + msg.obj);
            serviceHandler.sendMessage(msg);
        }
    }

    /**
     * Sends a "jsbridge" BridgeCommand; mDesc is passed through unchanged, even when null.
     */
    public void recordBridge(String uploadBridge, String mDesc) {
        if (serviceHandler == null) {
            VrLog.logInfo("mServiceHandler == null");
            return;
        }

        Message msg = new Message();
        msg.what = MSG_UPLOAD;
        msg.obj = BridgeCommand.newBuilder()
                .event("jsbridge")
                .data(
                        BridgeCommand.BridgeData.newBuilder()
                                .type(uploadBridge)
                                .desc(mDesc)
                                .build()
                )
                .build()
                .toString();
        if (!isConnected()) {
            if (isDelayQueueFull()) {
                VrLog.logInfo("mDelayMessages too large cancel :" + msg.obj);
                return;
            }
            delayedMessages.add(msg);
            VrLog.logInfo("webSocket not alive :" + delayedMessages.size());
        } else {
            VrLog.logInfo("webSocket recordBridge what:" + msg.what + " obj: " + msg.obj);
            serviceHandler.sendMessage(msg);
        }
    }

    /**
     * Example: a uri with query event=click&data=x sends event "click" with data "x". A missing
     * event becomes "jsupload" and missing data becomes "". A null uri is ignored.
     */
    public void recordJsDig(Uri uri) {
        if (serviceHandler == null) {
            VrLog.logInfo("mServiceHandler == null");
            return;
        }
        if (uri == null) {
            return;
        }
        String eventName = uri.getQueryParameter("event");
        String data = uri.getQueryParameter("data");

        if (TextUtils.isEmpty(eventName)) {
            eventName = "jsupload";
        }

        if (TextUtils.isEmpty(data)) {
            data = "";
        }

        Message msg = new Message();
        msg.what = MSG_UPLOAD;
        msg.obj = JsCommand.Builder.newBuilder()
                .event(eventName)
                .data(data)
                .build()
                .toString();
        if (!isConnected()) {
            if (isDelayQueueFull()) {
                VrLog.logInfo("mDelayMessages too large cancel :" + msg.obj);
                return;
            }
            delayedMessages.add(msg);
            VrLog.logInfo("webSocket not alive :" + delayedMessages.size());
        } else {
            VrLog.logInfo("webSocket recordDigForJs what:" + msg.what + " obj: " + msg.obj);
            serviceHandler.sendMessage(msg);
        }
    }

    /**
     * A type equal to UPLOAD_VOICE_RATE's code builds a voice-rate command gated by
     * voiceRateEnable. Any other type builds a volume command gated by voiceVolumeEnable. The rate
     * argument fills roomId, and data fills rate or volume.
     */
    public void uploadRtcMessage(int type, String data, int rate, String clientTime) {
        if (serviceHandler == null) {
            VrLog.logInfo("mServiceHandler == null");
            return;
        }

        VrLog.logInfo("webSocket uploadMessage for rtc command:" + type + " data: " + data + " roomId: " + rate);

        Message msg = new Message();
        msg.what = MSG_UPLOAD;
        if (type == CommandType.UPLOAD_VOICE_RATE.getCode()) {
            //如果开关关闭直接return
            if (!voiceRateEnable) return;
            msg.obj = VoiceQualityCommand.newBuilder()
                    .event("live_voice_rate")
                    .clientTime(clientTime)
                    .data(
                            VoiceQualityCommand.VoiceQualityData.newBuilder()
                                    .roomId(rate)
                                    .rate(data)
                                    .build()
                    )
                    .build()
                    .toString();
        } else {
            if (!voiceVolumeEnable) return;
            msg.obj = VoiceVolumeCommand.newBuilder()
                    .event("live_voice_volume")
                    .clientTime(clientTime)
                    .data(
                            VoiceVolumeCommand.VoiceVolumeData.newBuilder()
                                    .roomId(rate)
                                    .volume(data)
                                    .build()
                    )
                    .build()
                    .toString();
        }
        if (!isConnected()) {
            if (isDelayQueueFull()) {
                VrLog.logInfo("mDelayMessages too large cancel :" + msg.obj);
                return;
            }
            delayedMessages.add(msg);
            VrLog.logInfo("webSocket not alive :" + delayedMessages.size());
        } else {
            VrLog.logInfo("webSocket recordBridge what:" + msg.what + " obj: " + msg.obj);
            serviceHandler.sendMessage(msg);
        }
    }

    /**
     * Called once, on the worker thread, after its looper is prepared.
     */
    public interface StartCallback {
        void onReady();
    }

    /**
     * Runs on the worker looper, so every WebSocketManager call made here is serialised on that
     * one thread.
     */
    private class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            VrLog.logInfo("webSocket handleMessage: " + msg.what + " :" + msg.obj);
            switch (msg.what) {
                case MSG_CLOSE:
                    if (WebSocketManager.getInstance().getState() != ConnectionState.Closed
                            && WebSocketManager.getInstance().getState() != ConnectionState.Closing) {
                        WebSocketManager.getInstance().close();
                    }
                    break;
                case MSG_CONNECT:
                    WebSocketManager.getInstance().connect();
                    break;
                case MSG_SEND_TEXT: {
                    // Casts to String; every sender in this class stores a String in obj.
                    String obj = (String) msg.obj;
                    WebSocketManager.getInstance().sendWithCallback(obj, getInstance());
                    break;
                }
                case MSG_UPLOAD: {
                    String obj = (String) msg.obj;
                    WebSocketManager.getInstance().send(obj);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Hands each message to handleResult on the main thread.
     */
    private class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            handleResult(msg);
        }
    }

    /**
     * Copies every ws config field before the broadcast reads them, then starts a ping chain using
     * the ping_interval seconds. flushDelayedMessages runs for every MSG_RESULT, even when the
     * result has no data.
     */
    private void handleResult(Message msg) {
        if (serviceHandler == null) {
            VrLog.logInfo("mServiceHandler == null");
            return;
        }
        if (msg.what == MSG_RESULT) {
            CommandResult cr = (CommandResult) msg.obj;
            if (cr.getData() != null) {
                connectionId = cr.getData().getConnection_id();
                if (cr.getData().getWs_config() != null) {
                    appWsLifeCycle = cr.getData().getWs_config().getApp_ws_life_cycle();
                    cdnFileLink = cr.getData().getWs_config().getCdn_file_link();
                    voiceRateEnable = cr.getData().getWs_config().isVoice_rate_enable();
                    voiceVolumeEnable = cr.getData().getWs_config().isVoice_volume_enable();
                    voiceVolumeInterval = cr.getData().getWs_config().getVoice_volume_interval();
                    sendVoiceConfigBroadcast();
                    // Each result that carries a config starts another pingLoop chain alongside
                    // any earlier one.
                    pingLoop(cr.getData().getWs_config().getPing_interval(), 0);
                }
            }

            // 检查消息队列， 并所有发送
            flushDelayedMessages();
        }
    }

    /**
     * A HandlerThread that reports readiness from onLooperPrepared, on the new thread, before its
     * message loop begins.
     */
    private class StartingThread extends HandlerThread {

        private final StartCallback callback;

        public StartingThread(String name, StartCallback callback) {
            super(name);
            this.callback = callback;
        }

        @Override
        protected void onLooperPrepared() {
            if (callback != null) {
                callback.onReady();
            }
        }
    }
}
