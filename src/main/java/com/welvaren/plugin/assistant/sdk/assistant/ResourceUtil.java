/*
 * Keeps the assistant's screen size and an application context, and reads and writes values in one
 * private preferences file named welvaren_assistant. init has to run before dip2px, because dip2px
 * uses the context that init stores. The preference methods take their own context on each call,
 * so they do not depend on init.
 */
package com.welvaren.plugin.assistant.sdk.assistant;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.welvaren.base.plugin.base.utils.DisplayUtil;

/** The assistant's saved values (its own preferences file), dp sizes and the screen's size. */
public class ResourceUtil {
    /**
     * The pixel size of the display at the moment init ran.
     */
    public static int screenWidth;
    public static int screenHeight;
    private static Context sContext;

    public static void init(Context context) {
        // The application context is kept, not the caller's context, so holding it in a static
        // field does not keep an activity alive.
        sContext = context.getApplicationContext();
        DisplayMetrics metrics = sContext.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int dip2px(int dp) {
        return DisplayUtil.toPx(sContext, dp);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("welvaren_assistant", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes to disk in the background, and a get made right after it already sees the
        // new value from memory.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
