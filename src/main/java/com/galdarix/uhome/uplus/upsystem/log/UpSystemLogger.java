package com.galdarix.uhome.uplus.upsystem.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Logger of the system utilities, tag "UpSystem". logger() initializes it on first use.
 */
public final class UpSystemLogger {
    private static final String LOGGER_NAME = "UpSystem";
    private static volatile Logger logger;

    private UpSystemLogger() {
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
