/*
 * Lazily creates one slf4j logger named "[ShortCut]" through UpLoggerManager on the first call,
 * then returns that same instance. Synchronized, so concurrent first calls create it only once.
 */
package com.galdarix.uhome.uplus.shortcut;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Logger of the shortcut module, tag "[ShortCut]".
 */
public final class Log {
    private static final String LOGGER_NAME = "[ShortCut]";
    private static Logger logger;

    private Log() {
    }

    public static synchronized Logger logger() {
        if (logger == null) {
            logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
        }
        return logger;
    }
}
