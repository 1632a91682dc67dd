// Stand-in for the maker's analytics SDK: no analytics server is reachable, so events are kept
// in the app's files (uanalytics/events.log, one JSON line each) with the channel set; it can also
// record uncaught exceptions.
package com.galdarix.uhome.uAnalytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Map;

public final class MobEvent {
    private static final String TAG = "uAnalytics";
    private static volatile String channel = "";
    private static volatile LogLevel logLevel = LogLevel.ERROR;
    private static volatile boolean exceptionCatchEnabled;
    private static Thread.UncaughtExceptionHandler installedHandler;

    private MobEvent() {
    }

    public static void setChannel(Context context, String ch) {
        channel = ch == null ? "" : ch;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setLogLevel(Context context, LogLevel level) {
        logLevel = level == null ? LogLevel.ERROR : level;
    }

    public static LogLevel getLogLevel() {
        return logLevel;
    }

    /** When on, uncaught exceptions are recorded as "exception" events before the app's handler runs. */
    public static synchronized void setExceptionCatchEnabled(Context context, boolean enabled) {
        exceptionCatchEnabled = enabled;
        if (enabled && installedHandler == null) {
            final Context app = context.getApplicationContext();
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            installedHandler = (thread, error) -> {
                if (exceptionCatchEnabled) {
                    onEvent(app, "exception", java.util.Collections.singletonMap("error", String.valueOf(error)));
                }
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            };
            Thread.setDefaultUncaughtExceptionHandler(installedHandler);
        }
    }

    public static boolean isExceptionCatchEnabled() {
        return exceptionCatchEnabled;
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        try {
            JSONObject line = new JSONObject()
                    .put("ts", System.currentTimeMillis())
                    .put("event", eventId)
                    .put("channel", channel)
                    .put("params", params == null ? new JSONObject() : new JSONObject(params));
            File dir = new File(context.getFilesDir(), "uanalytics");
            dir.mkdirs();
            try (Writer w = new FileWriter(new File(dir, "events.log"), true)) {
                w.write(line.toString() + "\n");
            }
            if (logLevel == LogLevel.DEBUG) {
                Log.d(TAG, "event " + line);
            }
        } catch (Exception e) {
            Log.e(TAG, "event " + eventId + " not kept", e);
        }
    }
}
