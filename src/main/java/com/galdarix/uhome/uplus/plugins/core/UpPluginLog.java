/*
 * Shares one plugin-wide logger. A plain SLF4J logger is available from class load, and
 * initialize() swaps in one made by UpLoggerManager under the same name.
 */
package com.galdarix.uhome.uplus.plugins.core;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UpPluginLog {
    private static final String LOGGER_NAME = "UpPlugin(2.6.1)#";
    private static Logger logger = LoggerFactory.getLogger(LOGGER_NAME);
    private static AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize() {
        // Only the first call swaps the logger; later calls log an error and keep the current one.
        if (!initialized.compareAndSet(false, true)) {
            logger().error("Already initialized !");
            return;
        }
        logger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        return logger;
    }
}
