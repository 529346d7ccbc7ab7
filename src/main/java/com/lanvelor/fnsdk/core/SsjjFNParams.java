package com.lanvelor.fnsdk.core;

import java.util.HashMap;
import java.util.Map;

/** The FN core's parameter bag: texts and objects under string keys, as FNParam one layer up. */
public class SsjjFNParams {

    private final HashMap<String, Object> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void putObj(String key, Object value) {
        values.put(key, value);
    }

    /** The text under key; null when absent or not text. */
    public String get(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public Object getObj(String key) {
        return values.get(key);
    }

    public Map<String, Object> getAll() {
        return values;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
