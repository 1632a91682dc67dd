/*
 * Creates the VDN logger on the first logger() call. Synchronization makes concurrent first calls
 * create it only once, and every later call returns the same logger.
 */
package com.galdarix.uhome.uplus.flutter.plugin.vdn;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Logger of the VDN Flutter containers, tag "UpVdnPlugin".
 */
public final class VdnPluginLog {
    private static final String LOGGER_NAME = "UpVdnPlugin";
    private static volatile Logger logger;

    private VdnPluginLog() {
    }

    public static synchronized Logger logger() {
        if (logger == null) {
            logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
        }
        return logger;
    }
}
