package com.galdarix.uhome.uplus.flutter.plugin.flutterbase;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Logger of the Flutter plugin bridge, tag "FlutterPluginLog". logger() initializes it on first
 * use.
 */
public final class BasePluginLog {
    private static final String LOGGER_NAME = "FlutterPluginLog";
    private static volatile Logger logger;

    private BasePluginLog() {
    }

    public static synchronized void initialize() {
        if (logger == null) {
            logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
        }
    }

    public static Logger logger() {
        if (logger == null) {
            initialize();
        }
        return logger;
    }
}
