// Stand-in for the maker's storage plugin: "putStringValueForStorage" {key, value} and "getStringValueForStorage" {key, defaultValue} on the common storage.
package com.galdarix.uhome.uplus.plugin.upstorageplugin;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpPluginStorageManager {
    private static final UpPluginStorageManager INSTANCE = new UpPluginStorageManager();

    private final AtomicBoolean initialized = new AtomicBoolean();

    public static UpPluginStorageManager getInstance() {
        return INSTANCE;
    }

    /** Registers the actions once. */
    public void init() {
        if (initialized.getAndSet(true)) {
            return;
        }
        PluginActionManager.getInstance().appendAction("putStringValueForStorage", UpPluginAction.of((action, params, activity, callBack) -> {
            UpStorageInjection.INSTANCE.getStorage().putStringValue(params.getString("key"), params.optString("value", null));
            callBack.onSuccess(UpPluginAction.json("key", params.getString("key")));
        }));
        PluginActionManager.getInstance().appendAction("getStringValueForStorage", UpPluginAction.of((action, params, activity, callBack) -> {
            String value = UpStorageInjection.INSTANCE.getStorage().getStringValue(params.getString("key"),
                    params.optString("defaultValue", null));
            callBack.onSuccess(UpPluginAction.json("value", value));
        }));
    }
}
