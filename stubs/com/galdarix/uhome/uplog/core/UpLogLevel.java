// Stand-in for the uplog library: log levels, lowest first.
package com.galdarix.uhome.uplog.core;

import android.util.Log;

public enum UpLogLevel {
    VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

    public final int priority;

    UpLogLevel(int priority) {
        this.priority = priority;
    }
}
