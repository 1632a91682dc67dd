// Stand-in for the maker's Alipay plugin (a billing service): no Alipay SDK is here, so "payForAliPay" answers that payment is unavailable.
package com.galdarix.uhome.uplus.plugin.upalipayplugin;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpAliPayPluginManager {
    private static final UpAliPayPluginManager INSTANCE = new UpAliPayPluginManager();

    private final AtomicBoolean initialized = new AtomicBoolean();

    public static UpAliPayPluginManager getInstance() {
        return INSTANCE;
    }

    /** Registers the actions once. */
    public void init() {
        if (initialized.getAndSet(true)) {
            return;
        }
        PluginActionManager.getInstance().appendAction("payForAliPay", UpPluginAction.of((action, params, activity, callBack) ->
                callBack.onError("150010", "Alipay is not available in this build", new org.json.JSONObject())));
    }
}
