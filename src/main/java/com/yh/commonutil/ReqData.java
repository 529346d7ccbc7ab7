package com.yh.commonutil;

import org.json.JSONObject;

/**
 * A request from the game: the JSON string a Unity call passes in, read key by key.
 */
public class ReqData {
    private final JSONObject json;

    private ReqData(JSONObject json) {
        this.json = json;
    }

    /**
     * The request in json, or null if json is not a JSON object.
     */
    public static ReqData getData(String json) {
        try {
            return new ReqData(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The value under key as text (numbers and booleans too), or def if the key is missing or null.
     */
    public String asString(String key, String def) {
        return json.isNull(key) ? def : json.optString(key, def);
    }

    /** The value under key as a number (a numeric string too), or def if it is missing or not a number. */
    public int asInt(String key, int def) {
        return json.optInt(key, def);
    }

    /** The value under key as a boolean ("true"/"false" too), or def if it is missing or not a boolean. */
    public boolean asBoolean(String key, boolean def) {
        return json.optBoolean(key, def);
    }
}
