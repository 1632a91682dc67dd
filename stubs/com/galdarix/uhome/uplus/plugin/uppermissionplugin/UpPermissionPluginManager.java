// Stand-in for the maker's permission plugin: registers the app's permission actions (UpPermissionPlugin) with the plugin core.
package com.galdarix.uhome.uplus.plugin.uppermissionplugin;

import com.galdarix.uhome.uplus.plugins.permission.UpPermissionPlugin;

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
        UpPermissionPlugin.registerActions();
    }
}
