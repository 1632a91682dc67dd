/*
 * Times named events in memory: startTrack stores a start time and a copy of the props per name,
 * and finishTrack removes both, merges its own props and passes them to record. record builds a
 * Trace from the elapsed time and the current user id and appends it. The cold boot starts at the
 * manager's creation instead of at a startTrack call. Every recording path ends in record, where
 * the collection flag is checked.
 */
package com.galdarix.uhome.uplus.uptrace;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.galdarix.uhome.uplus.uptrace.constant.UpTraceEnv;
import com.galdarix.uhome.uplus.uptrace.util.RealmDB;
import com.galdarix.uhome.uplus.uptrace.util.UpTraceLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Records the app's timed traces: startTrack notes when an event begins, finishTrack records it
 * with its duration, its props and the user id. The cold boot is timed from the manager's creation,
 * early in the app's start, and recorded once. While data collection is off nothing is recorded.
 */
public class UpTraceManager {
    public static final String COLD_BOOT = "coldBoot";

    private final long createdAt = SystemClock.elapsedRealtime();
    /**
     * Keyed by event name, so starting the same event again before it finishes replaces its start
     * time and props; only one run per name can be open at a time.
     */
    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> startProps = new ConcurrentHashMap<>();
    private final List<Trace> traces = new CopyOnWriteArrayList<>();
    private volatile boolean dataCollect = true;
    /**
     * Set by the first trackFinishColdBoot call made while collection is on; calls made while it
     * is off leave it unset.
     */
    private final AtomicBoolean coldBootDone = new AtomicBoolean();
    /**
     * Read when a trace is recorded, so a trace carries the id set at finish time, not the one set
     * at start.
     */
    private volatile String userId;

    public UpTraceManager(Application app, String appId, String appKey, String appSecret, UpTraceEnv env) {
        this(app);
    }

    public UpTraceManager(Application app) {
        UpTraceLog.initialize(app);
    }

    public void enableDataCollect() {
        dataCollect = true;
    }

    public void disableDataCollect() {
        dataCollect = false;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The traces recorded so far, oldest first. */
    public List<Trace> getTraces() {
        return new ArrayList<>(traces);
    }

    public void checkAndDeleteDbFile(Context context) {
        try {
            RealmDB.deleteRealm(context);
        } catch (Exception e) {
            Log.w("RealmDB", "manager deleteRealm error");
        }
    }

    public void trackFinishColdBoot() {
        // With collection off, the short-circuit skips getAndSet, so record drops the trace but
        // the cold boot stays pending for a later call. With collection on, only the first call
        // gets false from getAndSet and records.
        if (!dataCollect || !coldBootDone.getAndSet(true)) {
            record(COLD_BOOT, new HashMap<>(), createdAt);
        }
    }

    public void startTrack(String eventName) {
        startTrack(eventName, null);
    }

    public void startTrack(String eventName, Map<String, String> props) {
        startTimes.put(eventName, SystemClock.elapsedRealtime());
        // Props are copied so later changes to the caller's map don't reach the trace; null
        // becomes an empty map.
        startProps.put(eventName, props == null ? new HashMap<>() : new HashMap<>(props));
    }

    public void finishTrack(String eventName) {
        finishTrack(eventName, null);
    }

    /** Records the event begun by startTrack, its start props joined by these; unstarted ones are skipped. */
    public void finishTrack(String eventName, Map<String, String> props) {
        // Both entries are removed even when collection is off, so a started event is consumed and
        // dropped rather than left open.
        Long start = startTimes.remove(eventName);
        Map<String, String> all = startProps.remove(eventName);
        if (start == null || all == null) {
            UpTraceLog.logger().warn("finishTrack without startTrack: {}", eventName);
            return;
        }
        if (props != null) {
            // Finish props win on a shared key: start {a=1} and finish {a=2, b=3} give {a=2, b=3}.
            all.putAll(props);
        }
        record(eventName, all, start);
    }

    private void record(String eventName, Map<String, String> props, long start) {
        if (!dataCollect) {
            UpTraceLog.logger().info("data collection off, trace dropped: {}", eventName);
            return;
        }
        // Duration is now minus start: a start stamp of 1000 and a record at 1450 give 450 ms.
        Trace trace = new Trace(eventName, props, SystemClock.elapsedRealtime() - start, userId);
        traces.add(trace);
        UpTraceLog.logger().info("trace recorded: {}", trace);
    }

    /** One recorded trace. */
    public static final class Trace {
        public final String eventName;
        public final Map<String, String> props;
        public final long durationMs;
        public final String userId;

        Trace(String eventName, Map<String, String> props, long durationMs, String userId) {
            this.eventName = eventName;
            this.props = props;
            this.durationMs = durationMs;
            this.userId = userId;
        }

        @Override
        public String toString() {
            return eventName + " " + durationMs + "ms " + props + " user=" + userId;
        }
    }
}
