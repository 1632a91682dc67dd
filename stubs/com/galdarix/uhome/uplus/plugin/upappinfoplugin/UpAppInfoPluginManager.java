// Stand-in for the maker's app-info plugin: "getAppInfoForAppInfo" answers {appId, versionName, versionCode, clientId, channel, grayMode}.
package com.galdarix.uhome.uplus.plugin.upappinfoplugin;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpAppInfoPluginManager {
    private static final UpAppInfoPluginManager INSTANCE = new UpAppInfoPluginManager();

    private final AtomicBoolean initialized = new AtomicBoolean();

    public static UpAppInfoPluginManager getInstance() {
        return INSTANCE;
    }

    /** Registers the actions once. */
    public void init() {
        if (initialized.getAndSet(true)) {
            return;
        }
        PluginActionManager.getInstance().appendAction("getAppInfoForAppInfo", UpPluginAction.of((action, params, activity, callBack) ->
                callBack.onSuccess(UpPluginAction.json("appId", AppUtils.getAppId(), "versionName", AppUtils.getVersionName(),
                        "versionCode", AppUtils.getVersionCode(), "clientId", AppUtils.getClientId(),
                        "channel", AppUtils.getAppChannel(), "grayMode", AppUtils.isGrayMode()))));
    }
}
