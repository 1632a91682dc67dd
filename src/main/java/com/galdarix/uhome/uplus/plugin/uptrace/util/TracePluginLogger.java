/*
 * Creates the trace plugin's named logger on the first initLog call, and logger() returns null
 * until then.
 */
package com.galdarix.uhome.uplus.plugin.uptrace.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class TracePluginLogger {
    private static final String LOGGER_NAME = "UpTracePlugin";
    private static Logger mLogger;
    private static final AtomicBoolean initialized = new AtomicBoolean();

    public static void initLog() {
        // compareAndSet turns later calls into no-ops, so the logger is created only once.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        mLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static Logger logger() {
        return mLogger;
    }
}
