/*
 * Keeps an ordered list of class-to-factory maps: addFactories appends a map after type-checking
 * every entry, and getFactories returns, in insertion order, the value each stored map holds for
 * one class.
 */
package com.amazon.whisperlink.platform;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FactoryRegistry {
    private List<Map<Class<?>, Object>> factories = new LinkedList<>();

    public <T> List<T> getFactories(Class<T> cls) {
        List<T> result = new LinkedList<>();
        for (Map<Class<?>, Object> map : this.factories) {
            if (map.containsKey(cls)) {
                result.add((T) map.get(cls));
            }
        }
        return result;
    }

    public void addFactories(Map<Class<?>, Object> map) {
        for (Map.Entry<Class<?>, Object> entry : map.entrySet()) {
            // One bad entry rejects the whole map, so nothing from it is stored; a null key or
            // value throws NullPointerException here instead.
            if (!entry.getKey().isAssignableFrom(entry.getValue().getClass())) {
                throw new IllegalArgumentException("Factory " + entry.getValue().toString() + " not of type " + entry.getKey().toString());
            }
        }
        this.factories.add(map);
    }
}
