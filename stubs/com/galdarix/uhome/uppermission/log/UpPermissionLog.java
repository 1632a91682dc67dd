// Stand-in for the uppermission library: its logger, tag "UpPermission".
package com.galdarix.uhome.uppermission.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

/**
 * Creates the "UpPermission" logger once, then reuses it.
 */
public final class UpPermissionLog {
    private static volatile Logger logger;

    private UpPermissionLog() {
    }

    public static synchronized Logger logger() {
        if (logger == null) {
            logger = UpLoggerManager.getInstance().createLogger("UpPermission");
        }
        return logger;
    }
}
