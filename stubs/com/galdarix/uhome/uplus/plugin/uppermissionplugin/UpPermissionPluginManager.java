// Stand-in for the maker's permission plugin: "checkPermissionForPermission" {permission} answers {granted}.
package com.galdarix.uhome.uplus.plugin.uppermissionplugin;

import android.content.pm.PackageManager;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpPermissionPluginManager {
    private static final UpPermissionPluginManager INSTANCE = new UpPermissionPluginManager();

    private final AtomicBoolean initialized = new AtomicBoolean();

    public static UpPermissionPluginManager getInstance() {
        return INSTANCE;
    }

    /** Registers the actions once. */
    public void init() {
        if (initialized.getAndSet(true)) {
            return;
        }
        PluginActionManager.getInstance().appendAction("checkPermissionForPermission", UpPluginAction.of((action, params, activity, callBack) -> {
            String permission = params.getString("permission");
            boolean granted = PluginActionManager.getInstance().getApplication().checkSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED;
            callBack.onSuccess(UpPluginAction.json("permission", permission, "granted", granted));
        }));
    }
}
