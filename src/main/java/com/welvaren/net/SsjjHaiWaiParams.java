package com.welvaren.net;

import java.util.HashMap;
import java.util.Map;

/** The welvaren plugins' parameter bag: texts and objects under string keys (FN's SsjjFNParams one layer up). */
public class SsjjHaiWaiParams {

    private final HashMap<String, Object> values = new HashMap<>();

    public void add(String key, String value) {
        values.put(key, value);
    }

    public void addObj(String key, Object value) {
        values.put(key, value);
    }

    /** The text under key; null when absent or not text. */
    public String getStringParam(String key) {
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
