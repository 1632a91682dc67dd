// Stand-in for the maker's upgrade library: its logger.
package com.galdarix.uhome.uplus.upgrade.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

public final class UpgradeLog {
    private UpgradeLog() {
    }

    public static Logger logger() {
        return UpLoggerManager.getInstance().createLogger("UpUpgrade");
    }
}
