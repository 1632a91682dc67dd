package com.calroto.android.vrsdk;

import java.util.Map;

/**
 * SDK side of the action pair: answers the client's actions through onTransact and sends actions
 * back to the client that bound it.
 */
abstract class AbstractVrServer {

    static final String KEY_CLIENT = "client";

    private AbstractVrClient client;

    public void bind(Map<String, Object> configs) {
        Object client = configs != null ? configs.get(KEY_CLIENT) : null;
        this.client = client instanceof AbstractVrClient ? (AbstractVrClient) client : null;
    }

    /**
     * The client's answer, or null when no client is bound.
     */
    protected Object send(String action, Object arg) {
        if (client == null) {
            return null;
        }
        return client.onTransact(action, arg);
    }

    protected abstract Object onTransact(String action, Object arg);
}
