/*
 * Routes the library's log calls through one shared instance. After initialize has created an
 * slf4j logger from UpLoggerManager, calls go to that logger. Before that, they fall back to
 * android.util.Log under the UpTraceCoreLog tag, with the message formatted locally. The logger is
 * held in static fields, so every caller shares it, and the calls work both before and after
 * initialize.
 */
package com.galdarix.uhome.uplus.uptrace.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class UpTraceLog {

    private static final String TAG = "UpTraceCoreLog";

    private static final String LOGGER_NAME = "UpTraceCore";


    private static final AtomicBoolean initialized = new AtomicBoolean();

    private static volatile Logger sLogger;

    private static final UpTraceLog INSTANCE = new UpTraceLog();

    public static void initialize(Context context) {
        // compareAndSet lets only the first call create the logger; later calls just log a note.
        if (!initialized.compareAndSet(false, true)) {
            logger().info("Already initialized !");
            return;
        }
        sLogger = UpLoggerManager.getInstance().createLogger(LOGGER_NAME);
    }

    public static UpTraceLog logger() {
        return INSTANCE;
    }

    public void error(Throwable throwable) {
        error(TAG, throwable);
    }

    private boolean isInitialized() {
        // The flag is set before sLogger is assigned, so checking both keeps a call made in that
        // gap on the android Log path.
        return initialized.get() && sLogger != null;
    }

    public void error(String tag, Throwable throwable) {
        if (isInitialized()) {
            if (TextUtils.isEmpty(tag)) {
                sLogger.error(throwable.getMessage(), throwable);
            } else {
                sLogger.error("{}, throwable = {}", tag, throwable);
            }
        } else {
            Log.e(TAG, String.valueOf(throwable.getMessage()));
        }
    }

    public void error(String tag, String errorMsg) {
        if (isInitialized()) {
            if (TextUtils.isEmpty(tag)) {
                sLogger.error(errorMsg, errorMsg);
            } else {
                sLogger.error("{}, throwable = {}", tag, errorMsg);
            }
        } else {
            Log.e(TAG, errorMsg);
        }
    }

    public void debug(String format) {
        // The text goes in as the argument to "{}", so braces or % signs in it are printed as they
        // are rather than read as placeholders.
        debug("{}", (Object) format);
    }

    public void debug(String format, String args) {
        debug(format, (Object) args);
    }

    public void debug(String format, Object args) {
        if (isInitialized()) {
            sLogger.debug(format, args);
        } else {
            Log.d(TAG, convertFormat(format, args));
        }
    }

    public void debug(String format, Object... args) {
        if (isInitialized()) {
            sLogger.debug(format, args);
        } else {
            Log.d(TAG, convertFormat(format, args));
        }
    }

    private void info(String format) {
        if (isInitialized()) {
            sLogger.info(format);
        } else {
            Log.i(TAG, format);
        }
    }

    public void info(String format, String args) {
        if (isInitialized()) {
            sLogger.info(format, args);
        } else {
            Log.i(TAG, convertFormat(format, args));
        }
    }

    public void info(String format, Object args) {
        // Converts the argument with String.valueOf, so an object such as a Trace is logged
        // through its toString.
        info(format, String.valueOf(args));
    }


    public void info(String format, Object... args) {
        if (isInitialized()) {
            sLogger.info(format, args);
        } else {
            Log.i(TAG, convertFormat(format, args));
        }
    }

    public void warn(String format) {
        if (isInitialized()) {
            sLogger.warn(format);
        } else {
            Log.w(TAG, format);
        }
    }

    public void warn(String format, String args) {
        if (isInitialized()) {
            sLogger.warn(format, args);
        } else {
            Log.w(TAG, convertFormat(format, args));
        }
    }

    private String convertFormat(String format, Object... args) {
        if (format == null) {
            return "";
        } else {
            // Turns slf4j placeholders into String.format ones: "trace recorded: {}" with "x"
            // gives "trace recorded: x". Any % already in the format is also read by
            // String.format.
            format = format.replace("{}", "%s");
            return String.format(Locale.US, format, args);
        }
    }
}
