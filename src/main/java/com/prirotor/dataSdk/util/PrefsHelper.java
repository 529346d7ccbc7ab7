/*
 * Stores and reads single typed values in the app-private SharedPreferences file "yhdatasdk_sp",
 * choosing the typed putter or getter from the value's runtime class. put and remove write with
 * commit, which blocks until the write is done; get uses its default argument's type to pick the
 * getter. Null arguments are logged as warnings and nothing is written or read.
 */
package com.prirotor.dataSdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    /**
     * Reassigned from the context on every call; it carries nothing from one call to the next.
     */
    private static SharedPreferences prefs;

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("yhdatasdk_sp", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        if (context == null) {
            SdkLogger.getInstance().warn("context can not be null when  SharedPreferences put things");
            return;
        }
        if (key == null) {
            SdkLogger.getInstance().warn("key can not be null when  SharedPreferences put things");
            return;
        }
        if (object == null) {
            SdkLogger.getInstance().warn("value can not be null when  SharedPreferences put things");
            return;
        }
        prefs = getPrefs(context);
        SharedPreferences.Editor edit = prefs.edit();
        // Only String, Float, Integer, Long and Boolean are written; any other type, such as
        // Double, is skipped without a warning.
        if (object instanceof String) {
            edit.putString(key, ((String) object));
            edit.commit();
        }
        if (object instanceof Float) {
            edit.putFloat(key, ((float) object));
            edit.commit();
        }
        if (object instanceof Integer) {
            edit.putInt(key, ((int) object));
            edit.commit();
        }
        if (object instanceof Long) {
            edit.putLong(key, ((long) object));
            edit.commit();
        }
        if (object instanceof Boolean) {
            edit.putBoolean(key, ((boolean) object));
            edit.commit();
        }
    }

    public static void remove(Context context, String key) {
        if (context == null) {
            SdkLogger.getInstance().warn("context can not be null when  SharedPreferences put things");
            return;
        }
        if (key == null) {
            SdkLogger.getInstance().warn("key can not be null when  SharedPreferences put things");
            return;
        }
        prefs = getPrefs(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove(key);
        edit.commit();
    }

    public static Object get(Context context, String key, Object object) {
        if (context == null) {
            SdkLogger.getInstance().warn("context can not be null when  SharedPreferences get things");
            // These early returns yield Integer -1, so a caller casting the result to the expected
            // type must allow for it.
            return -1;
        }
        if (key == null) {
            SdkLogger.getInstance().warn("key can not be null when  SharedPreferences get things");
            return -1;
        }
        if (object == null) {
            SdkLogger.getInstance().warn("defultValue can not be null when  SharedPreferences get things");
            return -1;
        }
        prefs = getPrefs(context);
        // The default decides the type: get(ctx, "n", 0L) calls getLong and returns a Long, or 0L
        // if the key is absent. A key stored under another type makes SharedPreferences throw
        // ClassCastException.
        if (object instanceof String) {
            return prefs.getString(key, (String) object);
        }
        if (object instanceof Float) {
            return prefs.getFloat(key, (Float) object);
        }
        if (object instanceof Integer) {
            return prefs.getInt(key, (Integer) object);
        }
        if (object instanceof Long) {
            return prefs.getLong(key, (Long) object);
        }
        if (object instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) object);
        }
        // Unsupported default types also return Integer -1 after this warning.
        SdkLogger.getInstance().warn("don't suport " + object + "type");
        return -1;
    }
}
