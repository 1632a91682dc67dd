/*
 * Logging contract with a raw level-and-tag entry point and one method per severity, each taking a
 * format string and its String arguments.
 */
package com.cydetec.common.vr.rtc.model.http;

interface Logger {
    void log(int level, String tag, String msg);

    void verbose(String tag, String format, String... args);

    void debug(String tag, String format, String... args);

    void info(String tag, String format, String... args);

    void warn(String tag, String format, String... args);

    void error(String tag, String format, String... args);

    void fatal(String tag, String format, String... args);
}
