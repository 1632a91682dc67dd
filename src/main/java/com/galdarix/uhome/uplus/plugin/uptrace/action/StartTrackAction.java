/*
 * Starts a timed trace on the shared UpTraceManager. It reads the same parameters as the finish
 * action, picks the startTrack overload with or without props, and answers an empty JSON object
 * once the manager call returns.
 */
package com.galdarix.uhome.uplus.plugin.uptrace.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.uptrace.UpTracePluginManager;
import com.galdarix.uhome.uplus.uptrace.UpTraceManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * Plugin action "startTrackForUpTrace": starts the timed trace event "eventName", with "props" if given.
 */
public class StartTrackAction extends UpPluginAction {

    @Override
    public void execute(String action, JSONObject params, Activity activity, CallMethodCallBack callBack) {
        String eventName = TraceActionParams.eventName(params, callBack);
        // A null name has already been answered with the parameter error, so nothing more may be
        // sent on this callback.
        if (eventName == null) {
            return;
        }
        Map<String, String> props = TraceActionParams.props(params);
        UpTraceManager manager = UpTracePluginManager.getInstance().getUpTraceManager();
        // A "props" value that is not an object counts as absent here, so the plain overload runs.
        if (props == null) {
            manager.startTrack(eventName);
        } else {
            manager.startTrack(eventName, props);
        }
        callBack.onSuccess(new JSONObject());
    }
}
