/*
 * Registers two plugin actions on the shared PluginActionManager. A check action turns the "names"
 * array into a String array, runs UpPermissionHelper's checks against a screen or the application,
 * and wraps each result as JSON. A request action accepts only location from a live screen. It
 * either opens the GPS dialog or hands the request to PermissionManager, whose callback answers
 * the plugin call.
 */
package com.galdarix.uhome.uplus.plugins.permission;

import android.app.Activity;
import android.content.Context;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.error.PermissionError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The permission plugin's actions. "checkPermissionForPermission" {names: ["camera", "location", ...]}
 * answers {results: [{name, granted}]} from UpPermissionHelper's checks. "requestPermissionForPermission"
 * {name: "location"} asks for location from the calling screen: with no location provider on it shows
 * the GPS dialog and answers {granted: false}; otherwise the single-location flow answers
 * {granted, allowed, disAllowed}.
 */
public final class UpPermissionPlugin {

    private UpPermissionPlugin() {
    }

    /**
     * Must run before either action name can be called; each appendAction binds a name to a lambda
     * that answers through its callback.
     */
    public static void registerActions() {
        PluginActionManager.getInstance().appendAction("checkPermissionForPermission", UpPluginAction.of((action, params, activity, callBack) -> {
            JSONArray names = params.optJSONArray("names");
            // A missing or non-array "names" gives a zero-length list, so no names are checked;
            // ["camera", "location"] gives a two-element list in the same order.
            String[] list = new String[names == null ? 0 : names.length()];
            for (int i = 0; i < list.length; i++) {
                list[i] = names.getString(i);
            }
            // With no calling screen the application context is used, so a check still works from
            // a background call.
            Context context = activity != null ? activity : PluginActionManager.getInstance().getApplication();
            JSONArray results = new JSONArray();
            // The results array keeps the order and count of whatever hasPermission returns.
            for (PermissionResult result : UpPermissionHelper.hasPermission(list, context)) {
                results.put(UpPluginAction.json("name", result.getName(), "granted", result.isGranted()));
            }
            callBack.onSuccess(UpPluginAction.json("results", results));
        }));
        PluginActionManager.getInstance().appendAction("requestPermissionForPermission", UpPluginAction.of((action, params, activity, callBack) -> {
            // A request with no activity, or with any name but the location constant, fails with
            // ERROR_FAILED. Both the GPS dialog and the system request need a screen.
            if (activity == null || !UpPermissionHelper.PERMISSION_LOCATION.equals(params.optString("name"))) {
                callBack.onError(UpPluginAction.ERROR_FAILED, "only location, from a screen", new JSONObject());
            } else if (!UpPermissionHelper.isGpsEnabled(activity)) {
                UpPermissionHelper.showGpsDialog(activity);
                // Answers at once with granted false; what the user does in the GPS dialog is not
                // reported back to this call.
                callBack.onSuccess(UpPluginAction.json("granted", false));
            } else {
                requestLocation(activity, callBack);
            }
        }));
    }

    /**
     * The answer is sent later, from PermissionManager's callback, not by the action itself.
     */
    private static void requestLocation(Activity activity, CallMethodCallBack callBack) {
        PermissionManager.getInstance().requestLocation(activity, new PermissionCallBack() {
            @Override
            public void onResult(boolean success, List<String> allowed, List<String> disAllowed) {
                // success becomes "granted", and the two lists become JSON arrays of the names
                // that were allowed and refused.
                callBack.onSuccess(UpPluginAction.json("granted", success, "allowed", new JSONArray(allowed),
                        "disAllowed", new JSONArray(disAllowed)));
            }

            @Override
            public void onError(PermissionError error) {
                // The numeric error code is turned into text because onError takes a string code.
                callBack.onError(String.valueOf(error.getCode()), error.getMessage(), new JSONObject());
            }
        });
    }
}
