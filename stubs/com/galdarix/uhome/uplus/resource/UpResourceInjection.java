// Stand-in for the maker's resource library entry point: one manager per app, the privacy
// switch, the periodic catalogue update and the preset packages shipped in the app's assets.
package com.galdarix.uhome.uplus.resource;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.resource.delegate.tracker.UpResourceTracker;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UpResourceInjection {
    private static final UpResourceInjection INSTANCE = new UpResourceInjection();

    private volatile UpResourceManager manager;
    private volatile boolean privacyAgree;
    private ScheduledExecutorService updater;

    public static UpResourceInjection getInstance() {
        return INSTANCE;
    }

    /** interval: ms between automatic upgrades of installed resources; 0 or less: none. */
    public static synchronized void initialize(Application application, UpResourceEnv env, UpResourceTracker tracker,
                                               long interval) {
        UpResourceManager m = INSTANCE.managerFor(application);
        m.setEnv(env);
        m.setTracker(tracker);
        if (INSTANCE.updater != null) {
            INSTANCE.updater.shutdownNow();
            INSTANCE.updater = null;
        }
        if (interval > 0) {
            INSTANCE.updater = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "UpResourceUpdater");
                t.setDaemon(true);
                return t;
            });
            INSTANCE.updater.scheduleWithFixedDelay(() -> {
                if (INSTANCE.privacyAgree) {
                    m.autoUpgradeLocalResources();
                }
            }, interval, interval, TimeUnit.MILLISECONDS);
        }
    }

    /** The manager; made on the app context when initialize has not run. */
    public static UpResourceManager provideManager() {
        return INSTANCE.managerFor(AppContext.getContext());
    }

    private synchronized UpResourceManager managerFor(Context context) {
        if (manager == null) {
            if (context == null) {
                throw new IllegalStateException("UpResourceInjection is not initialized");
            }
            manager = new UpResourceManager(context);
        }
        return manager;
    }

    public void setPrivacyAgree(boolean agree) {
        this.privacyAgree = agree;
    }

    public boolean isPrivacyAgree() {
        return privacyAgree;
    }

    /** Installs all preset packages in the background; the callback gets the installed ones. */
    public static void presetResPkg(Context context, UpResourceResultCallback<List<UpResourceInfo>> callback) {
        final UpResourceManager m = INSTANCE.managerFor(context);
        m.runAsync(() -> m.installPresets(UpResourceType.ALL_RES, null, callback));
    }

    /** Installs the preset packages of one resource on the calling thread. */
    public static void syncPresetResPkg(Context context, UpResourceType type, String name) {
        INSTANCE.managerFor(context).installPresets(type, name, null);
    }
}
