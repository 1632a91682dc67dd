// Stand-in for the maker's network plugin: "getNetworkTypeForNetwork" answers {type, available}.
package com.galdarix.uhome.uplus.plugin.upnetworkplugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpNetworkPluginManager {
    private static final UpNetworkPluginManager INSTANCE = new UpNetworkPluginManager();

    private final AtomicBoolean initialized = new AtomicBoolean();

    public static UpNetworkPluginManager getInstance() {
        return INSTANCE;
    }

    /** Registers the actions once. */
    public void init() {
        if (initialized.getAndSet(true)) {
            return;
        }
        PluginActionManager.getInstance().appendAction("getNetworkTypeForNetwork", UpPluginAction.of((action, params, activity, callBack) -> {
            ConnectivityManager cm = (ConnectivityManager) PluginActionManager.getInstance().getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
            String type = caps == null ? "none"
                    : caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "wifi"
                    : caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "cellular" : "other";
            callBack.onSuccess(UpPluginAction.json("type", type, "available", caps != null));
        }));
    }
}
