// Stand-in for the uplus plugin core: one per front end. callMethod runs the registered plugin
// action of that name (or answers "not implemented"); sendMessage pushes to the front end.
package com.galdarix.uhome.uplus.plugin.basecore.call;

import android.app.Activity;
import android.util.Log;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;

import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

public class CallMethodHelper {
    public static final String ERROR_ACTION_FAILED = "900000";
    private static final String TAG = "[UpPluginBaseCore]";
    private static final Map<PluginPlatform, CallMethodHelper> HELPERS = new EnumMap<>(PluginPlatform.class);

    private final PluginPlatform platform;
    private volatile MessageChannel messageChannel;

    private CallMethodHelper(PluginPlatform platform) {
        this.platform = platform;
    }

    public static synchronized CallMethodHelper getCallMethod(PluginPlatform platform) {
        CallMethodHelper helper = HELPERS.get(platform);
        if (helper == null) {
            helper = new CallMethodHelper(platform);
            HELPERS.put(platform, helper);
        }
        return helper;
    }

    public PluginPlatform getPlatform() {
        return platform;
    }

    public void setMessageChannel(MessageChannel channel) {
        this.messageChannel = channel;
    }

    /** @return false when no front end listens */
    public <Data> boolean sendMessage(Data data) {
        MessageChannel channel = messageChannel;
        if (channel == null) {
            return false;
        }
        channel.sendMessage(data);
        return true;
    }

    public void callMethod(String callerId, String action, JSONObject params, Activity activity, CallMethodCallBack callBack) {
        UpPluginAction pluginAction = PluginActionManager.getInstance().createAction(action);
        Log.i(TAG, platform + " call " + action + " from " + callerId + (pluginAction == null ? " (no action)" : ""));
        if (pluginAction == null) {
            callBack.notImplemented();
            return;
        }
        try {
            pluginAction.execute(action, params == null ? new JSONObject() : params, activity, callBack);
        } catch (RuntimeException e) {
            Log.e(TAG, action + " failed", e);
            callBack.onError(ERROR_ACTION_FAILED, String.valueOf(e.getMessage()), new JSONObject());
        }
    }
}
