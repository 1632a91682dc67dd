/*
 * Forwards tracking events to UpEventTrace, converting a JSONObject parameter to a map first.
 */
package com.galdarix.uhome.mall.util;

import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpMainTraceUtil {

    public static void trace(String action) {
        UpEventTrace.trace(action);
    }

    public static void trace(String action, JSONObject param) {
        UpEventTrace.trace(action, jsonToMap(param));
    }

    public static void trace(String action, Map<String, Object> param) {
        UpEventTrace.trace(action, param);
    }

    /**
     * A null object gives an empty map. Values are copied as stored, so nested JSONObject,
     * JSONArray and JSONObject.NULL values stay unconverted. A key whose lookup throws is skipped
     * after its stack trace is printed.
     */
    private static Map<String, Object> jsonToMap(JSONObject param) {
        Map<String, Object> map = new HashMap<>();
        if (param == null) {
            return map;
        }
        Iterator<String> keys = param.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                map.put(key, param.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
