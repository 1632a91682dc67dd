// Stand-in for the maker's resource plugin: "getResourcePathForResource" {type, name} answers {path, version} of the newest installed version.
package com.galdarix.uhome.uplus.upresourceplugin;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registers the resource-path action with the plugin action manager at most once; a resource with
 * no installed info answers error 110001 with an empty JSON object.
 */
public class UpPluginResourceManager {
    private static final UpPluginResourceManager INSTANCE = new UpPluginResourceManager();

    private final AtomicBoolean initialized = new AtomicBoolean();

    public static UpPluginResourceManager getInstance() {
        return INSTANCE;
    }

    /** Registers the actions once. */
    public void init() {
        if (initialized.getAndSet(true)) {
            return;
        }
        PluginActionManager.getInstance().appendAction("getResourcePathForResource", UpPluginAction.of((action, params, activity, callBack) -> {
            UpResourceInfo info = UpResourceInjection.provideManager().getLatestInstalledInfo(
                    UpResourceType.fromText(params.optString("type")), params.optString("name"));
            if (info == null) {
                callBack.onError("110001", "resource not installed", new org.json.JSONObject());
            } else {
                callBack.onSuccess(UpPluginAction.json("path", info.getPath(), "version", info.getVersion()));
            }
        }));
    }
}
