// Stand-in for the maker's uplus log facade: the app's shared logger.
package com.galdarix.uhome.uplus.log;

import android.app.Application;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

public final class Log {
    private static volatile Application application;

    private Log() {
    }

    public static void initialize(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Logger logger() {
        return UpLoggerManager.getInstance().createLogger("UpLog");
    }
}
