// Stand-in for the uplus plugin core: one named plugin action. A new instance runs each call.
package com.galdarix.uhome.uplus.plugin.basecore;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;

import org.json.JSONObject;

public abstract class UpPluginAction {
    public static final String ERROR_FAILED = "900000";

    /** The work of a one-method action; an exception it throws answers as an error. */
    public interface Body {
        void execute(String action, JSONObject params, Activity activity, CallMethodCallBack callBack) throws Exception;
    }

    /** A creator of actions that run the body. */
    public static UpPluginActionCreator of(final Body body) {
        return () -> new UpPluginAction() {
            @Override
            public void execute(String action, JSONObject params, Activity activity, CallMethodCallBack callBack) {
                try {
                    body.execute(action, params, activity, callBack);
                } catch (Exception e) {
                    callBack.onError(ERROR_FAILED, String.valueOf(e.getMessage()), new JSONObject());
                }
            }
        };
    }

    /** A JSON object of key-value pairs, e.g. json("path", p, "size", 3). */
    public static JSONObject json(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                o.put(String.valueOf(keyValues[i]), keyValues[i + 1] == null ? JSONObject.NULL : keyValues[i + 1]);
            }
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    /**
     * @param action   the name the action was called by
     * @param params   the call's parameters, never null
     * @param activity the calling screen, may be null
     * @param callBack answers the call once
     */
    public abstract void execute(String action, JSONObject params, Activity activity, CallMethodCallBack callBack);
}
