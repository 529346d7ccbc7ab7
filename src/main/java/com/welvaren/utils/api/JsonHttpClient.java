package com.welvaren.utils.api;

import org.json.JSONObject;

/**
 * Reads the welvaren servers' JSON envelope: {"code":"1","msg":"...","content":{...}}. Code "1" is
 * success and hands on the content (an object, or an object written as text); any other code is a
 * failure with msg and the whole reply.
 */
public class JsonHttpClient {

    public interface JsonCallback<T> {
        void onSuccess(T result);

        void onFailed(String message, JSONObject response);

        /** The reply was not the envelope. */
        void onException(Exception e);
    }

    public static void parse(String body, JsonCallback<JSONObject> callback) {
        JSONObject json;
        JSONObject content = null;
        try {
            json = new JSONObject(body);
            if ("1".equals(getErrorCode(json))) {
                Object value = json.opt("content");
                content = value instanceof JSONObject ? (JSONObject) value
                        : new JSONObject(value == null ? "{}" : value.toString());
            }
        } catch (Exception e) {
            callback.onException(e);
            return;
        }
        if (content != null) {
            callback.onSuccess(content);
        } else {
            callback.onFailed(json.optString("msg"), json);
        }
    }

    /** A reply whose content is text (a message, a page URL): code "1" hands on the content, or msg when there is none. */
    public static void parseMessage(String body, JsonCallback<String> callback) {
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (Exception e) {
            callback.onException(e);
            return;
        }
        if ("1".equals(getErrorCode(json))) {
            callback.onSuccess(json.optString("content", json.optString("msg")));
        } else {
            callback.onFailed(json.optString("msg"), json);
        }
    }

    /** The envelope's code; "" when it has none. */
    public static String getErrorCode(JSONObject json) {
        return json == null ? "" : json.optString("code", "");
    }
}
