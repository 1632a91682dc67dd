// Stand-in for the maker's page-trace library: its logger.
package com.galdarix.uhome.uplus.page.trace.util;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import org.slf4j.Logger;

public final class PageTraceLog {
    private PageTraceLog() {
    }

    public static Logger logger() {
        return UpLoggerManager.getInstance().createLogger("PageTrace");
    }
}
