package com.galdarix.uhome.uplus.plugins.core;

import android.app.Application;

/**
 * Initializes the plugin core: keeps the application and switches the plugin log to the app's
 * logger.
 */
public final class UpPluginInjection {

    private static volatile Application application;

    private UpPluginInjection() {
    }

    public static synchronized void initialize(Application app) {
        if (application != null) {
            return;
        }
        application = app;
        UpPluginLog.initialize();
    }
}
