package com.calroto.android.vrsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Host side of the action pair: sends actions to the bound server and answers the actions the
 * server sends back through onTransact.
 */
abstract class AbstractVrClient {

    private AbstractVrServer server;

    /**
     * Binds this client to the server; the server is handed this client under
     * AbstractVrServer.KEY_CLIENT so it can call back.
     */
    void bind(AbstractVrServer server) {
        this.server = server;
        Map<String, Object> configs = new HashMap<>();
        configs.put(AbstractVrServer.KEY_CLIENT, this);
        server.bind(configs);
    }

    /**
     * Runs the action on the bound server and returns its answer. Throws IllegalStateException
     * before bind.
     */
    Object send(String action, Object arg) {
        if (server == null) {
            throw new IllegalStateException("no server bound for " + action);
        }
        return server.onTransact(action, arg);
    }

    protected abstract Object onTransact(String action, Object arg);
}
