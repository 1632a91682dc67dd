// Stand-in for the maker's system plugins: registers "createShortCutForSystem", which hands the
// request to the app's shortcut delegate (an error while the app set none).
package com.galdarix.uhome.uplus.plugins;

import android.app.Application;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugins.system.business.CreateShortCutDelegate;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpSystemPluginsInitInjection {
    private static final UpSystemPluginsInitInjection INSTANCE = new UpSystemPluginsInitInjection();
    private static final AtomicBoolean initialized = new AtomicBoolean();

    private volatile CreateShortCutDelegate delegate;
    private volatile Application application;

    public static UpSystemPluginsInitInjection getInstance() {
        return INSTANCE;
    }

    public static void initialize(Application application) {
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        INSTANCE.application = application;
        PluginActionManager.getInstance().appendAction("createShortCutForSystem", UpPluginAction.of((action, params, activity, callBack) -> {
            CreateShortCutDelegate d = INSTANCE.delegate;
            if (d == null) {
                callBack.onError("190001", "the app creates no shortcuts", new JSONObject());
            } else {
                d.createShortCut(activity, params, callBack);
            }
        }));
    }

    public Application getApplication() {
        return application;
    }

    public void setDelegate(CreateShortCutDelegate delegate) {
        this.delegate = delegate;
    }
}
