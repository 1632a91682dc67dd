// Stand-in for the maker's resource library: its logger.
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

public final class UpResourceLog {
    private UpResourceLog() {
    }

    public static Logger logger() {
        return UpLoggerManager.getInstance().createLogger("UpResource");
    }
}
