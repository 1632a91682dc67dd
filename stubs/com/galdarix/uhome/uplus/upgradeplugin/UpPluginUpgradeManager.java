// Stand-in for the maker's upgrade plugin: "checkVersionForUpgrade" {showDialog} asks the upgrade server and answers {hasNew}.
package com.galdarix.uhome.uplus.upgradeplugin;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.upgradeui.api.UpgradeUIApi;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpPluginUpgradeManager {
    private static final UpPluginUpgradeManager INSTANCE = new UpPluginUpgradeManager();

    private final AtomicBoolean initialized = new AtomicBoolean();

    public static UpPluginUpgradeManager getInstance() {
        return INSTANCE;
    }

    /** Registers the actions once. */
    public void init() {
        if (initialized.getAndSet(true)) {
            return;
        }
        PluginActionManager.getInstance().appendAction("checkVersionForUpgrade", UpPluginAction.of((action, params, activity, callBack) ->
                UpgradeUIApi.getInstance().checkServiceFullVersion(params.optBoolean("showDialog", false),
                        hasNew -> callBack.onSuccess(UpPluginAction.json("hasNew", hasNew)))));
    }
}
