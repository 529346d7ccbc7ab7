package com.lanvelor.fnsdk.lib.sdk;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The FN facade's parameter bag: texts and objects under string keys. The FN core's SsjjFNParams
 * and welvaren's SsjjHaiWaiParams carry the same entries one layer down; keys pass unchanged.
 */
public class FNParam {

    private final HashMap<String, Object> values = new HashMap<>();

    public FNParam() {
    }

    /** The entries of a JSON object's text, each value as its text; other text gives an empty bag. */
    public FNParam(String json) {
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, object.optString(key));
            }
        } catch (Exception e) {
            // no JSON object: no entries
        }
    }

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

    public String get(String key, String def) {
        String value = get(key);
        return value == null ? def : value;
    }

    public Object getObj(String key) {
        return values.get(key);
    }

    /** Every entry, texts and objects alike, for the conversion to the next layer's bag. */
    public Map<String, Object> getAll() {
        return values;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
