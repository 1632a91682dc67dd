// Stand-in for the Flutter embedding: converts between JSON objects and plain maps and lists.
package io.flutter.plugin.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JSONUtil {
    private JSONUtil() {
    }

    /** JSONObject to Map, JSONArray to List, JSONObject.NULL to null, deeply. */
    public static Object unwrap(Object o) {
        if (o == null || o == JSONObject.NULL) {
            return null;
        }
        try {
            if (o instanceof JSONArray) {
                JSONArray array = (JSONArray) o;
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(unwrap(array.get(i)));
                }
                return list;
            }
            if (o instanceof JSONObject) {
                JSONObject json = (JSONObject) o;
                Map<String, Object> map = new HashMap<>();
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, unwrap(json.get(key)));
                }
                return map;
            }
        } catch (JSONException e) {
            return null;
        }
        // Other values come back unchanged here; Flutter's JSONUtil returns null for anything but
        // booleans, numbers and strings.
        return o;
    }

    /** Map to JSONObject, collections and arrays to JSONArray, null to JSONObject.NULL, deeply. */
    public static Object wrap(Object o) {
        if (o == null) {
            return JSONObject.NULL;
        }
        if (o instanceof JSONArray || o instanceof JSONObject || o.equals(JSONObject.NULL)) {
            return o;
        }
        try {
            if (o instanceof Collection) {
                JSONArray result = new JSONArray();
                for (Object e : (Collection<?>) o) {
                    result.put(wrap(e));
                }
                return result;
            }
            if (o.getClass().isArray()) {
                JSONArray result = new JSONArray();
                for (int i = 0; i < Array.getLength(o); i++) {
                    result.put(wrap(Array.get(o, i)));
                }
                return result;
            }
            if (o instanceof Map) {
                JSONObject result = new JSONObject();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
                    result.put(String.valueOf(entry.getKey()), wrap(entry.getValue()));
                }
                return result;
            }
            if (o instanceof Boolean || o instanceof Number || o instanceof String) {
                return o;
            }
            if (o instanceof Character) {
                return o.toString();
            }
        } catch (JSONException e) {
            return null;
        }
        // Any other object becomes its string here; Flutter's JSONUtil does that only for java.*
        // classes and otherwise returns null.
        return o.toString();
    }
}
