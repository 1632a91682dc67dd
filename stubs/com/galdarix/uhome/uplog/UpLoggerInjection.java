// Stand-in for the uplog library's entry point: wires the upload delegate and module names into
// UpLoggerManager and holds the privacy and full-log switches.
package com.galdarix.uhome.uplog;

import android.app.Application;

import com.galdarix.uhome.uplog.core.UpLoggerManager;
import com.galdarix.uhome.uplog.core.delegate.UploadFileDelegate;

import java.util.Map;

public class UpLoggerInjection {
    private static volatile Application application;

    public static void initialize(Application app, UploadFileDelegate delegate, Map<String, String> loggerNames) {
        application = app;
        UpLoggerManager.getInstance().setUploadDelegate(delegate);
        UpLoggerManager.getInstance().setLoggerNames(loggerNames);
    }

    public static Application getApplication() {
        return application;
    }

    public static UpLoggerManager provideManager() {
        return UpLoggerManager.getInstance();
    }

    /** Nothing is written to a file until the user has agreed. */
    public static void setPrivacyAgree(boolean agree) {
        UpLoggerManager.getInstance().setPrivacyAgree(agree);
    }

    /** Full logs let every level through, whatever the logger level is. */
    public static void enableFullLogs(boolean enable) {
        UpLoggerManager.getInstance().setFullLogs(enable);
    }
}
