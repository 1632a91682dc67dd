package com.galdarix.uhome.upbase.init;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A thread-safe map that keeps insertion order; valueSet is a snapshot of the values.
 */
public class UpBaseMap<T> {
    private final Map<String, T> map = new LinkedHashMap<>();

    public synchronized void put(String key, T value) {
        map.put(key, value);
    }

    public synchronized T remove(String key) {
        return map.remove(key);
    }

    /**
     * Removes the entry only while key still maps to value.
     */
    public synchronized boolean remove(String key, T value) {
        return map.remove(key, value);
    }

    public synchronized Collection<T> valueSet() {
        return new ArrayList<>(map.values());
    }
}
