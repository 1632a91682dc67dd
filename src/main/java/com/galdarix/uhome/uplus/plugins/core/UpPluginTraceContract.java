package com.galdarix.uhome.uplus.plugins.core;

import org.json.JSONObject;

/**
 * Receives the plugins' trace events; the app forwards them to its analytics.
 */
public interface UpPluginTraceContract {

    void gioTracePresenter(String event);

    void gioTracePresenterWithType(String event, JSONObject json);
}
