// Stand-in for the Flutter embedding: the standard codec, which here passes the values through
// (null, booleans, numbers, strings, lists, maps and byte arrays) after checking their types.
package io.flutter.plugin.common;

import java.util.List;
import java.util.Map;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    @Override
    public Object encodeMessage(Object message) {
        check(message);
        return message;
    }

    @Override
    public Object decodeMessage(Object message) {
        return message;
    }

    private static void check(Object value) {
        if (value == null || value instanceof Boolean || value instanceof Number || value instanceof String
                || value instanceof byte[] || value instanceof int[] || value instanceof long[]
                || value instanceof double[]) {
            return;
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                check(item);
            }
            return;
        }
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                check(e.getKey());
                check(e.getValue());
            }
            return;
        }
        throw new IllegalArgumentException("Unsupported value: " + value + " of type " + value.getClass());
    }
}
