// Stand-in for the uppush library: its logger.
package com.galdarix.uhome.uppush;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

public final class Log {
    private Log() {
    }

    public static Logger logger() {
        return UpLoggerManager.getInstance().createLogger("[UpPush]");
    }
}
