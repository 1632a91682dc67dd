// Stand-in for the GrowingIO 2.x tracker: records each custom event it is given, with its attributes and the user id set at that time, and the places it is told.
package com.growingio.android.sdk.collection;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private volatile String userId;

    private GrowingIO() {
    }

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public GrowingIO track(String eventId) {
        return track(eventId, null);
    }

    public GrowingIO track(String eventId, JSONObject attributes) {
        events.add(eventId + (attributes == null ? "" : " " + attributes) + (userId == null ? "" : " user=" + userId));
        return this;
    }

    public GrowingIO setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public GrowingIO clearUserId() {
        this.userId = null;
        return this;
    }

    /** Records the user's place as a "geo lat,lng" entry among the events. */
    public GrowingIO setGeoLocation(double latitude, double longitude) {
        events.add("geo " + latitude + "," + longitude);
        return this;
    }

    /**
     * Every event tracked so far, oldest first, as "eventId [attributes] [user=id]".
     */
    public List<String> getTrackedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
