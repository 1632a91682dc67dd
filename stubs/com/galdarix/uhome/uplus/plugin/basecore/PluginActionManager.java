// Stand-in for the uplus plugin core: the table of plugin actions by name. Plugin managers
// register with it and are initialised once it is initialised; an unknown action name first lets
// managers registered later add their actions.
package com.galdarix.uhome.uplus.plugin.basecore;

import android.app.Application;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginActionManager {
    private static final PluginActionManager INSTANCE = new PluginActionManager();

    private final Map<String, UpPluginActionCreator> actions = new ConcurrentHashMap<>();
    private final List<ManagerInitInterface> pendingManagers = new CopyOnWriteArrayList<>();
    private volatile Application application;
    private volatile boolean initialized;

    public static PluginActionManager getInstance() {
        return INSTANCE;
    }

    /** A null application keeps the one given earlier. */
    public static void initialize(Application application) {
        if (application != null) {
            INSTANCE.application = application;
        }
        INSTANCE.initialized = true;
        INSTANCE.initPendingManagers();
    }

    public Application getApplication() {
        return application;
    }

    public void setManagerInitInterface(ManagerInitInterface manager) {
        if (manager == null) {
            return;
        }
        pendingManagers.add(manager);
        if (initialized) {
            initPendingManagers();
        }
    }

    public void appendAction(String name, UpPluginActionCreator creator) {
        if (name != null && creator != null) {
            actions.put(name, creator);
        }
    }

    public void removeAction(String name) {
        actions.remove(name);
    }

    public boolean hasAction(String name) {
        return name != null && actions.containsKey(name);
    }

    /** A new action for the name, or null when no manager provides it. */
    public UpPluginAction createAction(String name) {
        if (name == null) {
            return null;
        }
        if (!actions.containsKey(name)) {
            initPendingManagers();
        }
        UpPluginActionCreator creator = actions.get(name);
        return creator == null ? null : creator.create();
    }

    private void initPendingManagers() {
        for (ManagerInitInterface manager : pendingManagers) {
            if (pendingManagers.remove(manager)) {
                manager.init();
            }
        }
    }
}
