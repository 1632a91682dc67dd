/*
 * Contract for an android.os.Message handler that can be started, enabled or disabled, filter
 * messages, and send one with a callback.
 */
package com.cydetec.common.vr.bridge;

import android.os.Message;

public interface MessageHandler {

    public interface MessageCallback {
        void onMessage(Message msg);
    }

    public void start();

    public Message filterMessage(Message message);

    public Message sendMessage(Message msg, MessageCallback callback);

    public void setEnabled(boolean isEnabled);
}
