// Stand-in for the maker's GrowingIO trace channel: sends the app's trace events to GrowingIO.
package com.galdarix.uhome.uplus.upgrowingiotrace.impl;

import com.galdarix.uhome.uplus.uptrace.UpTraceChannel;
import com.growingio.android.sdk.collection.GrowingIO;

import org.json.JSONObject;

import java.util.Map;

/**
 * Passes each trace call to the GrowingIO singleton; null properties are sent as null.
 */
public class GrowingIOChannel implements UpTraceChannel {

    @Override
    public void trace(String eventId, Map<String, Object> properties) {
        GrowingIO.getInstance().track(eventId, properties == null ? null : new JSONObject(properties));
    }

    @Override
    public void setUserId(String userId) {
        GrowingIO.getInstance().setUserId(userId);
    }

    @Override
    public void clearUserId() {
        GrowingIO.getInstance().clearUserId();
    }

    @Override
    public void setLocation(double latitude, double longitude) {
        GrowingIO.getInstance().setGeoLocation(latitude, longitude);
    }
}
