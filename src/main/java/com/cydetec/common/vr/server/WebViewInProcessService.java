/*
 * Service on the receiving end of WebViewServer's messages, which it forwards to the socket layer
 * and the SDK. Messages arrive either through the binder's sendMessage or as local broadcasts
 * handled by handleIntent. Both paths route command bundles to handleCommandBundle, which sends
 * them through SocketServiceManager. In onCreate it binds WebViewServer in turn through a client,
 * and on destroy it stops that client before closing the socket.
 */
package com.cydetec.common.vr.server;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydetec.common.vr.bridge.ConfigManager;
import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.client.BaseServiceClient;
import com.cydetec.common.vr.client.VrActivityForResult;
import com.cydetec.common.vr.client.VrClient;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.net.api.request.SdkRequestHelper;
import com.cydetec.common.vr.net.api.response.SdkConfig;
import com.cydetec.common.vr.net.keep.CommandType;
import com.cydetec.common.vr.util.MessageUtils;
import com.cydetec.common.vr.util.ServiceHolder;

import java.util.Map;

public class WebViewInProcessService extends ServerInProcess implements VrClient.StateListener {

    public static final String ACTION = WebViewInProcessService.class.getName();
    private VrClient.MainClient client;

    @Override
    public void handleIntent(Context context, Intent intent) {
        int key = intent.getIntExtra("key", 0);

        // Key 200013 starts VrActivityForResult with all the broadcast's extras plus the key under
        // "what"; NEW_TASK is needed to start an activity from a service.
        if (key == 200013) {
            Intent voiceIntent = new Intent(this, VrActivityForResult.class);
            voiceIntent.putExtras(intent.getExtras());
            voiceIntent.putExtra("what", key);
            voiceIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(voiceIntent);
        } else if (key == 100002) {
            Bundle bundle = intent.getExtras();
            handleCommandBundle(bundle);
        } else if (key == 100003) {
            try {
                // Key 100003 carries a ready-built Message, which is passed straight to every
                // registered listener.
                Message cmd = intent.getParcelableExtra("value");
                postMessage(cmd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        VrLog.logInfo("onConnected WebViewServer ~");
    }

    @Override
    protected String getAction() {
        return ACTION;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceHolder.getInstance().attach(this);
        BaseServiceClient baseClient = new BaseServiceClient(this) {
            @Override
            public void onServerMessage(Message msg) {
            }
        };
        // Auto-connect is turned off; WebViewServer does the same when it binds this service.
        client = baseClient.bindService(WebViewServer.class, this).setAutoConnect(false);
    }

    @Override
    public void onDestroy() {
        // The client is set blocking and dropped before super.onDestroy removes the local
        // receiver; the socket close is sent last.
        client.setBlocking(true);
        client = null;
        super.onDestroy();
        SocketServiceManager.getInstance().sendClose();
    }

    @Override
    public void sendMessage(android.os.Message message) {
        VrLog.logInfo("onReceiveMessage: " + message.what);
        int what = message.what;
        if (what == VrManager.MSG_OPEN_URL) {
            String value = message.getData().getString("value");
            // The same string is handed to initSpUtil and then opened with the application
            // context.
            VrSdk.initSpUtil(value);
            VrManager.openUrl(value, getApplicationContext());
            VrManager.getBaseUrl();
        } else if (what == 200032) {
            String action = MessageUtils.getStringValue(message);
            // Message 200032 carries an action name that is sent again as a local broadcast in
            // this process, which is how WebViewServer's close request reaches receivers here.
            Intent rsIntent = new Intent(action);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(rsIntent);
        } else if (what == VrManager.MSG_STATIC_DATA) {
            //初始化静态数据
            String staticData = MessageUtils.getStringValue(message);
            VrSdk.setStaticData(staticData);
            VrSdk.initVrCache(getApplicationContext());
            // With the start data known, the start-up config names the telemetry socket.
            ConfigManager.getInstance().fetchConfig(new SdkRequestHelper.ResponseCallback<SdkConfig>() {
                @Override
                public void onSuccess(SdkConfig response) {
                    // The web socket is opened only after a successful config fetch; on failure
                    // nothing is retried here.
                    VrSdk.connectWebSocket();
                }

                @Override
                public void onError(Throwable t) {
                }
            });
        } else if (what == 100002) {
            // Command bundles arrive both here as message data and through handleIntent as
            // broadcast extras, using the same keys.
            Bundle bundle = message.getData();
            handleCommandBundle(bundle);
        }
    }

    private void handleCommandBundle(Bundle bundle) {
        if (bundle != null) {
            String traceId = bundle.getString("digId");
            int command = bundle.getInt("command", 0);
            // Voice rate and volume uploads read data, client_time and roomId; any other command,
            // including 0 when the key is absent, is sent as a dig action with its event, trace id
            // and action map.
            if (command == CommandType.UPLOAD_VOICE_RATE.getCode() || command == CommandType.UPLOAD_VOICE_VOLUME.getCode()) {
                String data = bundle.getString("data");
                String time = bundle.getString("client_time");
                int roomId = bundle.getInt("roomId");
                SocketServiceManager.getInstance().uploadRtcMessage(command, data, roomId, time);
            } else {
                Map<String, String> actionMap = (Map<String, String>) bundle.get("actions");
                String event = bundle.getString("digEvent");
                SocketServiceManager.getInstance().sendDigAction(event, traceId, actionMap);
            }
        }
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public Message dispatchMessage(Message request) {
        // Requests made through the binder get no reply from this service.
        return null;
    }

    @Override
    public void onReadyChanged(boolean isReady) {
    }
}
