/*
 * Ignores the action name and params and tells the shared UpTraceManager at once that cold boot is
 * done. It always answers success with an empty JSON object and does no validation first.
 */
package com.galdarix.uhome.uplus.plugin.uptrace.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.uptrace.UpTracePluginManager;

import org.json.JSONObject;

/**
 * Plugin action "trackFinishColdBootForUpTrace": marks the end of the cold boot.
 */
public class TrackFinishColdBootAction extends UpPluginAction {

    @Override
    public void execute(String action, JSONObject params, Activity activity, CallMethodCallBack callBack) {
        UpTracePluginManager.getInstance().getUpTraceManager().trackFinishColdBoot();
        callBack.onSuccess(new JSONObject());
    }
}
