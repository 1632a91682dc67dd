// Stand-in for the maker's UnionPay plugin (a billing service): no UnionPay SDK is here, so "payForUnionPay" answers that payment is unavailable.
package com.galdarix.uhome.uplus.plugin.upunionpayplugin;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpUnionPayPluginManager {
    private static final UpUnionPayPluginManager INSTANCE = new UpUnionPayPluginManager();

    private final AtomicBoolean initialized = new AtomicBoolean();

    public static UpUnionPayPluginManager getInstance() {
        return INSTANCE;
    }

    /** Registers the actions once. */
    public void init() {
        if (initialized.getAndSet(true)) {
            return;
        }
        PluginActionManager.getInstance().appendAction("payForUnionPay", UpPluginAction.of((action, params, activity, callBack) ->
                callBack.onError("150020", "UnionPay is not available in this build", new org.json.JSONObject())));
    }
}
