// Stand-in for the maker's upgrade library: where its trace events go.
package com.galdarix.uhome.uplus.upgrade.provider;

import java.util.Map;

public interface EventTraceProvider {
    void trace(String eventId);

    void trace(String eventId, Map<String, Object> eventParams);
}
