// Stand-in for the maker's VDN plugin: "goToPageForVdn" {url} opens the page through VDN.
package com.galdarix.uhome.uplus.plugin.upvdnplugin;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpVdnPluginManager {
    private static final UpVdnPluginManager INSTANCE = new UpVdnPluginManager();

    private final AtomicBoolean initialized = new AtomicBoolean();

    public static UpVdnPluginManager getInstance() {
        return INSTANCE;
    }

    /** Registers the actions once. */
    public void init() {
        if (initialized.getAndSet(true)) {
            return;
        }
        PluginActionManager.getInstance().appendAction("goToPageForVdn", UpPluginAction.of((action, params, activity, callBack) -> {
            String url = params.optString("url");
            if (VirtualDomain.getInstance().goToPage(url)) {
                callBack.onSuccess(UpPluginAction.json("url", url));
            } else {
                callBack.onError("130001", "page not opened: " + url, new org.json.JSONObject());
            }
        }));
    }
}
