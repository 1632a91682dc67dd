package com.galdarix.uhome.uplus.uptrace;

import java.util.Map;

/**
 * Where UpEventTrace sends events, e.g. an analytics SDK.
 */
public interface UpTraceChannel {

    void trace(String eventId, Map<String, Object> properties);

    void setUserId(String userId);

    void clearUserId();

    void setLocation(double latitude, double longitude);
}
