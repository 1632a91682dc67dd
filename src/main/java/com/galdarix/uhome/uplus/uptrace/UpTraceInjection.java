package com.galdarix.uhome.uplus.uptrace;

import android.app.Application;

import com.galdarix.uhome.uplus.uptrace.constant.UpTraceEnv;

/**
 * Holds the trace manager. initialize must run before provideManager.
 * The privacy flag decides whether data left by older versions is processed.
 */
public final class UpTraceInjection {

    private static final UpTraceInjection INSTANCE = new UpTraceInjection();

    private Application application;
    private UpTraceManager manager;
    private volatile boolean privacyAgree;

    private UpTraceInjection() {
    }

    public static UpTraceInjection getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call builds the manager; later calls keep it.
     */
    public static synchronized void initialize(Application app, String appKey, String appId, String upmAppId, UpTraceEnv env) {
        if (INSTANCE.manager != null) {
            return;
        }
        INSTANCE.application = app;
        INSTANCE.manager = new UpTraceManager(app, appId, appKey, null, env);
    }

    public static synchronized UpTraceManager provideManager() {
        if (INSTANCE.manager == null) {
            throw new IllegalStateException("UpTraceInjection.initialize has not been called");
        }
        return INSTANCE.manager;
    }

    public void setPrivacyAgree(boolean agree) {
        privacyAgree = agree;
    }

    /**
     * With privacy agreed, takes over what older app versions left behind: their trace database
     * (up-trace.db) is removed, as RealmDB describes.
     */
    public void collectTraceProviderData() {
        UpTraceManager m;
        Application app;
        synchronized (UpTraceInjection.class) {
            m = manager;
            app = application;
        }
        if (!privacyAgree || m == null || app == null) {
            return;
        }
        m.checkAndDeleteDbFile(app);
    }
}
