/*
 * Declares the client contracts for cross-process messaging. MainClient binds to a ServerInProcess
 * service and reports connection and readiness to a StateListener. ServerClient only sends, posts
 * and dispatches Messages.
 */
package com.cydetec.common.vr.client;

import android.os.Message;

import com.cydetec.common.vr.server.ServerInProcess;

public interface VrClient {

    interface MainClient extends VrClient {
        /**
         * Returns the same MainClient, so setAutoConnect can be chained after binding.
         */
        MainClient bindService(Class<? extends ServerInProcess> cls, StateListener stateListener);

        MainClient setAutoConnect(boolean autoConnect);

        void unbindService();

        void sendMessage2(Message message);

        Message dispatchMessage(Message message);

        void setBlocking(boolean blocking);
    }

    interface ServerClient extends VrClient {
        void sendMessage(Message message);

        Message dispatchMessage(Message message);

        void postMessage(Message message);
    }

    public interface StateListener {
        void onConnectionChanged(boolean connected);

        void onDisconnected();

        void onReadyChanged(boolean ready);
    }
}
