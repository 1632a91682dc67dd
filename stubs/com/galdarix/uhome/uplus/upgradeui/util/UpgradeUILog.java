// Stand-in for the maker's upgrade UI library: its logger.
package com.galdarix.uhome.uplus.upgradeui.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

public final class UpgradeUILog {
    private UpgradeUILog() {
    }

    public static Logger logger() {
        return UpLoggerManager.getInstance().createLogger("UpUpgradeUI");
    }
}
