package com.cydetec.common.vr.client;

import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.common.vr.bridge.MessageHandler;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.server.WebViewServer;
import com.cydetec.common.vr.util.MessageUtils;

/**
 * Screen base for a VR page: binds the host's WebViewServer when it is created and carries the
 * page's messages to it. A request's callback gets the reply and, later, the host's pushes for
 * that request (matched by "orionTarget", else by what). onConnectionChanged tells when the host
 * side is reachable (true) or cannot be bound (false); either way the page can be shown.
 */
public abstract class VrBaseWebViewActivity extends FragmentActivity
        implements MessageHandler, VrClient.StateListener {

    private final SparseArray<MessageHandler.MessageCallback> callbacks = new SparseArray<>();
    private VrClient.MainClient client;
    private boolean enabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        start();
    }

    @Override
    public void start() {
        if (client != null) {
            return;
        }
        client = new BaseServiceClient(this) {
            @Override
            public void onServerMessage(Message message) {
                dispatchPush(message);
            }
        }.bindService(WebViewServer.class, new VrClient.StateListener() {
            @Override
            public void onConnectionChanged(boolean isConnected) {
                if (!isDestroyed()) {
                    VrBaseWebViewActivity.this.onConnectionChanged(isConnected);
                }
            }

            @Override
            public void onDisconnected() {
                VrBaseWebViewActivity.this.onDisconnected();
            }

            @Override
            public void onReadyChanged(boolean ready) {
                VrBaseWebViewActivity.this.onReadyChanged(ready);
            }
        });
    }

    /**
     * Request to the host; its reply, or null when disabled, unbound or unanswered.
     */
    @Override
    public Message filterMessage(Message message) {
        if (!enabled || client == null || message == null) {
            return null;
        }
        return client.dispatchMessage(message);
    }

    /**
     * Like filterMessage, and callback (when given) gets the reply at once (an empty message of
     * the same what when there is none) and the host's later pushes for this what.
     */
    @Override
    public Message sendMessage(Message msg, MessageCallback callback) {
        if (msg == null) {
            return null;
        }
        int what = msg.what;
        if (callback != null) {
            callbacks.put(what, callback);
        }
        Message reply = filterMessage(msg);
        if (callback != null) {
            callback.onMessage(reply != null ? reply : MessageUtils.createEmptyMessage(what));
        }
        return reply;
    }

    /**
     * false stops the traffic; when the screen goes while still enabled (the page moved to the
     * small window) the host stays bound for it.
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * One-way message to the host.
     */
    public void sendToClient(Message message) {
        if (client != null) {
            client.sendMessage2(message);
        }
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        VrLog.logInfo("VrBaseWebViewActivity connected: " + isConnected);
    }

    @Override
    public void onDisconnected() {
        VrLog.logInfo("VrBaseWebViewActivity host died");
    }

    @Override
    public void onReadyChanged(boolean ready) {
        VrLog.logInfo("VrBaseWebViewActivity ready: " + ready);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!enabled && client != null) {
            client.unbindService();
            client = null;
            callbacks.clear();
        }
    }

    private void dispatchPush(Message message) {
        Bundle data = message.peekData();
        int target = data != null ? data.getInt("orionTarget", message.what) : message.what;
        MessageHandler.MessageCallback callback = callbacks.get(target);
        if (callback != null) {
            callback.onMessage(message);
        }
    }
}
