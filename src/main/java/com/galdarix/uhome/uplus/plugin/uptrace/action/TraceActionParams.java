package com.galdarix.uhome.uplus.plugin.uptrace.action;

import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the parameters the trace actions share: "eventName" (required) and "props" (an optional
 * object whose values are sent as text).
 */
final class TraceActionParams {
    static final String KEY_EVENT_NAME = "eventName";
    static final String KEY_PROPS = "props";
    static final String ERROR_PARAM = "900003";

    private TraceActionParams() {
    }

    /** The event name, or null after answering the call with a parameter error. */
    static String eventName(JSONObject params, CallMethodCallBack callBack) {
        String name = params == null ? null : params.optString(KEY_EVENT_NAME, null);
        if (name == null || name.trim().isEmpty()) {
            callBack.onError(ERROR_PARAM, "eventName is required", new JSONObject());
            return null;
        }
        return name;
    }

    /** The props as a map, or null when there are none. */
    static Map<String, String> props(JSONObject params) {
        JSONObject props = params == null ? null : params.optJSONObject(KEY_PROPS);
        if (props == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = props.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, props.optString(key));
        }
        return map;
    }
}
