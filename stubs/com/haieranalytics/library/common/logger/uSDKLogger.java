// Stand-in for the haieranalytics library: its logger, on the Android log.
package com.haieranalytics.library.common.logger;

import android.util.Log;

public final class uSDKLogger {
    private static final String TAG = "uAnalytics";

    private uSDKLogger() {
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
