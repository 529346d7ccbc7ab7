package com.lanvelor.fnsdk.lib.sdk;

import com.lanvelor.fnsdk.core.SsjjFNParams;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The FN facade's parameter bag: the FN core's SsjjFNParams (texts and objects under string keys)
 * read from JSON; welvaren's SsjjHaiWaiParams carries the same entries one layer down; keys pass unchanged.
 */
public class FNParam extends SsjjFNParams {

    public FNParam() {
    }

    /** The entries of a JSON object's text, each value as its text; other text gives an empty bag. */
    public FNParam(String json) {
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                put(key, object.optString(key));
            }
        } catch (Exception e) {
            // no JSON object: no entries
        }
    }

    public String get(String key, String def) {
        String value = get(key);
        return value == null ? def : value;
    }
}
