/*
 * create returns a Logger whose level methods format their message and pass it to log. log writes
 * to logcat at the matching android.util.Log priority only when print was true at creation; fatal
 * maps to ASSERT. The flag is fixed per instance, so turning printing on or off needs a new
 * Logger.
 */
package com.cydetec.common.vr.rtc.model.http;

import android.util.Log;

/**
 * Makes the logcat printer behind RtcLog; outside debug mode it prints nothing.
 */
final class LogPrinters {

    static Logger create(final boolean print) {
        return new Logger() {
            @Override
            public void log(int level, String tag, String msg) {
                if (print) {
                    // String.valueOf keeps a null message printable as "null".
                    Log.println(level, tag, String.valueOf(msg));
                }
            }

            @Override
            public void verbose(String tag, String format, String... args) {
                log(Log.VERBOSE, tag, format(format, args));
            }

            @Override
            public void debug(String tag, String format, String... args) {
                log(Log.DEBUG, tag, format(format, args));
            }

            @Override
            public void info(String tag, String format, String... args) {
                log(Log.INFO, tag, format(format, args));
            }

            @Override
            public void warn(String tag, String format, String... args) {
                log(Log.WARN, tag, format(format, args));
            }

            @Override
            public void error(String tag, String format, String... args) {
                log(Log.ERROR, tag, format(format, args));
            }

            @Override
            public void fatal(String tag, String format, String... args) {
                log(Log.ASSERT, tag, format(format, args));
            }
        };
    }

    /**
     * With no args the format comes back unchanged, so a message containing % is never parsed; a
     * null format is returned as null.
     */
    private static String format(String format, String... args) {
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        // The cast spreads the Strings as varargs: format("id=%s", "7") gives "id=7", while a
        // malformed pattern throws from String.format.
        return String.format(format, (Object[]) args);
    }
}
