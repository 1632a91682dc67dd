// Stand-in for the uplog library: an SLF4J logger that hands every line to UpLoggerManager.
package com.galdarix.uhome.uplog.core;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

public class UpLogger extends MarkerIgnoringBase {
    private final UpLoggerManager manager;

    UpLogger(String name, UpLoggerManager manager) {
        this.name = name;
        this.manager = manager;
    }

    private void log(UpLogLevel level, String format, Object... args) {
        if (!manager.isEnabled(level)) {
            return;
        }
        FormattingTuple tuple = MessageFormatter.arrayFormat(format, args);
        manager.write(level, name, tuple.getMessage(), tuple.getThrowable());
    }

    private void logThrowable(UpLogLevel level, String msg, Throwable t) {
        if (manager.isEnabled(level)) {
            manager.write(level, name, msg, t);
        }
    }

    @Override public boolean isTraceEnabled() { return manager.isEnabled(UpLogLevel.VERBOSE); }
    @Override public void trace(String msg) { log(UpLogLevel.VERBOSE, msg); }
    @Override public void trace(String format, Object arg) { log(UpLogLevel.VERBOSE, format, arg); }
    @Override public void trace(String format, Object arg1, Object arg2) { log(UpLogLevel.VERBOSE, format, arg1, arg2); }
    @Override public void trace(String format, Object... arguments) { log(UpLogLevel.VERBOSE, format, arguments); }
    @Override public void trace(String msg, Throwable t) { logThrowable(UpLogLevel.VERBOSE, msg, t); }

    @Override public boolean isDebugEnabled() { return manager.isEnabled(UpLogLevel.DEBUG); }
    @Override public void debug(String msg) { log(UpLogLevel.DEBUG, msg); }
    @Override public void debug(String format, Object arg) { log(UpLogLevel.DEBUG, format, arg); }
    @Override public void debug(String format, Object arg1, Object arg2) { log(UpLogLevel.DEBUG, format, arg1, arg2); }
    @Override public void debug(String format, Object... arguments) { log(UpLogLevel.DEBUG, format, arguments); }
    @Override public void debug(String msg, Throwable t) { logThrowable(UpLogLevel.DEBUG, msg, t); }

    @Override public boolean isInfoEnabled() { return manager.isEnabled(UpLogLevel.INFO); }
    @Override public void info(String msg) { log(UpLogLevel.INFO, msg); }
    @Override public void info(String format, Object arg) { log(UpLogLevel.INFO, format, arg); }
    @Override public void info(String format, Object arg1, Object arg2) { log(UpLogLevel.INFO, format, arg1, arg2); }
    @Override public void info(String format, Object... arguments) { log(UpLogLevel.INFO, format, arguments); }
    @Override public void info(String msg, Throwable t) { logThrowable(UpLogLevel.INFO, msg, t); }

    @Override public boolean isWarnEnabled() { return manager.isEnabled(UpLogLevel.WARN); }
    @Override public void warn(String msg) { log(UpLogLevel.WARN, msg); }
    @Override public void warn(String format, Object arg) { log(UpLogLevel.WARN, format, arg); }
    @Override public void warn(String format, Object arg1, Object arg2) { log(UpLogLevel.WARN, format, arg1, arg2); }
    @Override public void warn(String format, Object... arguments) { log(UpLogLevel.WARN, format, arguments); }
    @Override public void warn(String msg, Throwable t) { logThrowable(UpLogLevel.WARN, msg, t); }

    @Override public boolean isErrorEnabled() { return manager.isEnabled(UpLogLevel.ERROR); }
    @Override public void error(String msg) { log(UpLogLevel.ERROR, msg); }
    @Override public void error(String format, Object arg) { log(UpLogLevel.ERROR, format, arg); }
    @Override public void error(String format, Object arg1, Object arg2) { log(UpLogLevel.ERROR, format, arg1, arg2); }
    @Override public void error(String format, Object... arguments) { log(UpLogLevel.ERROR, format, arguments); }
    @Override public void error(String msg, Throwable t) { logThrowable(UpLogLevel.ERROR, msg, t); }
}
