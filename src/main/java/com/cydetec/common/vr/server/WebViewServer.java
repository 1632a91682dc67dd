/*
 * Service that starts the VR flow and relays work to WebViewInProcessService, which it binds in
 * onCreate while that service binds it back. Local broadcasts keyed by "key" become messages sent
 * through the client, or are posted to listeners. Requests above 200000 are answered by
 * VrMessageHandler, and its callbacks are posted to listeners. When the link comes up, it pushes
 * the static data across, and a close-activity broadcast is forwarded so that the other side can
 * broadcast it again.
 */
package com.cydetec.common.vr.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydetec.common.vr.bridge.MessageHandler;
import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.client.BaseServiceClient;
import com.cydetec.common.vr.client.VrClient;
import com.cydetec.common.vr.client.VrMessageHandler;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.rtc.EventReporter;
import com.cydetec.common.vr.util.MessageUtils;

public class WebViewServer extends ServerInProcess implements VrClient.StateListener {

    public static final String ACTION = WebViewServer.class.getName();

    /**
     * Null until onCreate binds the peer and again after onDestroy; the connection callback and
     * the close receiver check it before sending.
     */
    private VrClient.MainClient client = null;
    private CloseActivityReceiver closeReceiver;

    private void registerCloseReceiver() {
        unregisterCloseReceiver();
        closeReceiver = new CloseActivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rs.vr.close_activity");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(closeReceiver, filter);
    }

    private void unregisterCloseReceiver() {
        if (closeReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        // Only the change to connected sends anything; a disconnect is ignored here.
        if (!isConnected) {
            return;
        }
        VrLog.logInfo("connected WebViewInProcessService ~");
        if (client != null) {
            String value = VrManager.getStaticDataString();
            // WebViewInProcessService stores it before initialising its cache.
            android.os.Message message = MessageUtils.createMessage(VrManager.MSG_STATIC_DATA, value);
            client.sendMessage2(message);
        }
    }

    @Override
    protected String getAction() {
        return ACTION;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VrLog.logInfo("WebViewServer onCreate()");
        client = new BaseServiceClient(this) {
            @Override
            public void onServerMessage(android.os.Message message) {
                int what = message.what;
                if (what == 100003) {
                    // Message 100003 from the peer updates the EventReporter configuration from
                    // its data bundle.
                    EventReporter.updateConfig(message.getData());
                }
            }
        }.bindService(WebViewInProcessService.class, this).setAutoConnect(false);
        // The close receiver is registered after the client exists, since its onReceive sends
        // through that client.
        registerCloseReceiver();
    }

    @Override
    public void onDestroy() {
        client.setBlocking(true);
        client = null;
        super.onDestroy();
        // The close receiver is removed after super.onDestroy, which has already removed the
        // action receiver.
        unregisterCloseReceiver();
    }

    @Override
    public void handleIntent(Context context, Intent intent) {

        int key = intent.getIntExtra("key", 0);
        String value = intent.getStringExtra("value");
        // The value goes into the bundle under "value", the key WebViewInProcessService reads for
        // MSG_OPEN_URL.
        if (key == VrManager.MSG_OPEN_URL) {
            android.os.Message message = android.os.Message.obtain();
            message.what = key;
            Bundle bundle = new Bundle();
            bundle.putString("value", value);
            message.setData(bundle);
            client.sendMessage2(message);
        } else if (key == 200034) {
            // Key 200034 holds a ready-built Message that goes straight to the registered
            // listeners.
            try {
                Message cmd = intent.getParcelableExtra("value");
                postMessage(cmd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (key == 100002) {
            // Key 100002 copies every extra into the message data, so that
            // WebViewInProcessService.handleCommandBundle can read command, data and the other
            // keys unchanged.
            android.os.Message message = android.os.Message.obtain();
            message.what = key;
            Bundle bundle = new Bundle();
            bundle.putAll(intent.getExtras());
            message.setData(bundle);
            client.sendMessage2(message);
        }
    }

    @Override
    public Message dispatchMessage(Message request) {
        VrLog.logInfo("onReceiveMessageWithReturn: " + request.what);
        // Only codes above 200000 reach VrMessageHandler; 200000 itself and anything below get a
        // null reply.
        if (request != null && request.what > 200000) {
            return VrMessageHandler.handleMessage(request, new MessageHandler.MessageCallback() {
                @Override
                public void onMessage(Message m) {
                    // Messages the handler produces later are pushed to every registered listener.
                    WebViewServer.this.postMessage(m);
                }
            }, this);
        }
        return null;
    }

    @Override
    public void onDisconnected() {
        VrLog.logInfo("died WebViewInProcessService ~");
    }

    @Override
    public void onReadyChanged(boolean isReady) {
        VrLog.logInfo("disconnected WebViewInProcessService ~");
    }

    @Override
    public void sendMessage(android.os.Message message) {
        // Only 200033 is handled: it tells the web view host, if one is set, to exit VR, and other
        // messages are dropped.
        if (message != null && message.what == 200033) {
            if (VrManager.getWebViewHost() != null) {
                VrManager.getWebViewHost().onExitVr();
            }
        }
    }

    private class CloseActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closing is relayed as message 200032 carrying the broadcast's own action, which the
            // peer broadcasts again locally in its process.
            if (client != null) {
                android.os.Message message = MessageUtils.createMessage(200032, "com.rs.vr.close_activity");
                client.sendMessage2(message);
            }
        }
    }


}
