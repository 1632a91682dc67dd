/*
 * Thin wrappers over android.util.Log that pass each message through String.valueOf, so a null
 * message prints as the text "null". info and logInfo both write at INFO, error and logError at
 * ERROR, warn at WARN, and log at DEBUG.
 */
package com.cydetec.common.vr.rtc;

import android.util.Log;

/**
 * Logcat output of the voice and network parts.
 */
public class LogUtil {

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
