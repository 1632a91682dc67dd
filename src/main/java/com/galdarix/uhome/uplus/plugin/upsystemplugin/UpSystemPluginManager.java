/*
 * Registers two device-shape actions with PluginActionManager on the first init call of the
 * singleton. Each action answers its callback through answer with a one-key JSON object, or with
 * an error code and an empty object when no answer can be given.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * System plugin: registers the device-shape actions "isOPPOFold" ({"isFold": bool}) and
 * "isLargeScreen" ({"isLargeScreen": bool}, needs the calling activity).
 */
public class UpSystemPluginManager {

    /**
     * getAndSet makes init run once even under concurrent calls: only the first caller sees false
     * and registers the actions.
     */
    private final AtomicBoolean hasInit = new AtomicBoolean(false);

    private UpSystemPluginManager() {
    }

    private static final class Singleton {
        private static final UpSystemPluginManager INSTANCE = new UpSystemPluginManager();
    }

    public static UpSystemPluginManager getInstance() {
        return Singleton.INSTANCE;
    }

    public void init() {
        if (hasInit.getAndSet(true)) {
            return;
        }
        PluginActionManager.getInstance().appendAction("isOPPOFold", () -> new UpPluginAction() {
            @Override
            public void execute(String action, JSONObject params, Activity activity, CallMethodCallBack callBack) {
                answer(callBack, "isFold", CheckFoldUtils.isOPPOFold());
            }
        });
        PluginActionManager.getInstance().appendAction("isLargeScreen", () -> new UpPluginAction() {
            @Override
            public void execute(String action, JSONObject params, Activity activity, CallMethodCallBack callBack) {
                // isLargeScreen measures the calling activity, so without one it reports error
                // 900002 instead of computing an answer.
                if (activity == null) {
                    callBack.onError("900002", "no activity to measure", new JSONObject());
                    return;
                }
                answer(callBack, "isLargeScreen", CheckFoldUtils.isLargeScreen(activity));
            }
        });
    }

    /**
     * Both actions reply through here. A JSONException from put becomes error 900001, which
     * carries the exception message and an empty JSON object.
     */
    private static void answer(CallMethodCallBack callBack, String key, boolean value) {
        try {
            callBack.onSuccess(new JSONObject().put(key, value));
        } catch (JSONException e) {
            callBack.onError("900001", e.getMessage(), new JSONObject());
        }
    }
}
