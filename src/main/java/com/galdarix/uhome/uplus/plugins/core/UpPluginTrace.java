package com.galdarix.uhome.uplus.plugins.core;

import org.json.JSONObject;

/**
 * Passes the plugins' trace events to the contract the app registered. Without one, events are
 * logged and dropped.
 */
public final class UpPluginTrace {

    /**
     * Eagerly built single instance; all plugins share its contract field.
     */
    private static final UpPluginTrace INSTANCE = new UpPluginTrace();

    /**
     * Volatile, so a contract set on one thread is seen by trace calls on any other thread;
     * setting null turns forwarding off again.
     */
    private volatile UpPluginTraceContract contract;

    private UpPluginTrace() {
    }

    public static UpPluginTrace getInstance() {
        return INSTANCE;
    }

    public void setUpPluginTraceContract(UpPluginTraceContract contract) {
        this.contract = contract;
    }

    public void trace(String event) {
        // Reading the field once into a local means a concurrent set to null between the check and
        // the call cannot cause a null dereference.
        UpPluginTraceContract c = contract;
        if (c == null) {
            UpPluginLog.logger().info("no trace contract, event dropped: {}", event);
            return;
        }
        c.gioTracePresenter(event);
    }

    public void trace(String event, JSONObject json) {
        UpPluginTraceContract c = contract;
        if (c == null) {
            UpPluginLog.logger().info("no trace contract, event dropped: {}", event);
            return;
        }
        // The JSON object goes to the typed presenter unchanged.
        c.gioTracePresenterWithType(event, json);
    }
}
