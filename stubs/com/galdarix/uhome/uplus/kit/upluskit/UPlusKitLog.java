// Stand-in for the UPlusKit library: its logger.
package com.galdarix.uhome.uplus.kit.upluskit;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

public final class UPlusKitLog {
    private UPlusKitLog() {
    }

    public static Logger logger() {
        return UpLoggerManager.getInstance().createLogger("UPlusKit");
    }
}
