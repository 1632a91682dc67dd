/*
 * Keeps tracer state in static volatile fields and forwards events, user id and location to the
 * current UpTraceChannel. Each forwarding method reads traceChannel once into a local, so the null
 * check and the call use the same channel even if another thread replaces it. The user id is
 * cached so that a channel set later still receives it.
 */
package com.galdarix.uhome.uplus.uptrace;

import android.app.Application;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Static event tracer. Events are sent to the channel set with setTraceChannel, together with the
 * user id and location it was given. Nothing is sent before initializeTrace, while data collection
 * is disabled, or without a channel; such events are dropped and logged.
 */
public final class UpEventTrace {
    private static final String TAG = "UpEventTrace";

    /**
     * Only tested for null; a non-null value marks the tracer as initialized.
     */
    private static volatile Application application;
    private static volatile UpTraceChannel traceChannel;
    /**
     * Starts enabled, so events flow as soon as an application and a channel are set.
     */
    private static volatile boolean dataCollectEnabled = true;
    private static volatile String userId;

    private UpEventTrace() {
    }

    public static void initializeTrace(Application app) {
        application = app;
    }

    public static void setTraceChannel(UpTraceChannel channel) {
        traceChannel = channel;
        // Replays the cached user id to the new channel; a null channel is stored too and stops
        // all forwarding.
        if (channel != null && userId != null) {
            channel.setUserId(userId);
        }
    }

    public static void enableDataCollect() {
        dataCollectEnabled = true;
    }

    public static void disableDataCollect() {
        dataCollectEnabled = false;
    }

    public static void setUserId(String id) {
        userId = id;
        UpTraceChannel channel = traceChannel;
        if (channel != null) {
            channel.setUserId(id);
        }
    }

    public static void clearUserId() {
        userId = null;
        UpTraceChannel channel = traceChannel;
        if (channel != null) {
            channel.clearUserId();
        }
    }

    public static void setLocation(double latitude, double longitude) {
        UpTraceChannel channel = traceChannel;
        // Location updates are dropped silently while collection is off, unlike events, which are
        // logged.
        if (channel != null && dataCollectEnabled) {
            channel.setLocation(latitude, longitude);
        }
    }

    public static void trace(String eventId) {
        trace(eventId, new HashMap<>());
    }

    public static void trace(String eventId, Map<String, Object> properties) {
        UpTraceChannel channel = traceChannel;
        if (application == null || channel == null || !dataCollectEnabled) {
            Log.d(TAG, "event dropped (initialized=" + (application != null) + ", channel=" + (channel != null)
                    + ", collect=" + dataCollectEnabled + "): " + eventId);
            return;
        }
        // A null map becomes an empty one, so the channel never receives null properties.
        channel.trace(eventId, properties == null ? new HashMap<>() : properties);
    }
}
