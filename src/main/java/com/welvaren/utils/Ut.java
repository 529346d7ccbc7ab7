/*
 * Gathers static helpers shared by the welvaren plugins: text checks, reflection, manifest
 * meta-data, resources, JSON, URL query conversion, MD5, deletion and app info. The readers for
 * reflection, meta-data, resources and JSON give back the caller's default, or null or "", when a
 * value is missing or has another type, instead of throwing. The log and toast helpers share the
 * "welvaren" tag, and isOpenLog also checks that tag to decide whether debug-only output appears.
 */
package com.welvaren.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

/** Small helpers of the welvaren plugins: text, reflection, meta-data, JSON, logs and toasts. */
public class Ut {

    /**
     * The tag used by the one-argument log methods and checked by isOpenLog.
     */
    private static final String TAG = "welvaren";

    public static boolean isStringEmpty(String s) {
        // null and "" count as empty; a string of spaces does not.
        return s == null || s.length() == 0;
    }

    public static boolean isStringValue(String s) {
        return !isStringEmpty(s);
    }

    public static boolean isScreenLandscape(Context context) {
        // Any orientation that is not landscape, including portrait and undefined, gives false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A public static field of a class named at run time; null when the class or field is missing. */
    private static Object getStaticField(String className, String field) {
        try {
            // get(null) reads a static field. getField finds only public fields, including
            // inherited ones; a missing class, a missing field or an instance field all end in the
            // catch.
            return Class.forName(className).getField(field).get(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getStaticStringField(String className, String field, String def) {
        Object value = getStaticField(className, field);
        // No conversion is done: a field of another type, such as an int when a String is asked
        // for, gives def.
        return value instanceof String ? (String) value : def;
    }

    public static boolean getStaticBooleanField(String className, String field, boolean def) {
        Object value = getStaticField(className, field);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public static int getStaticIntegerField(String className, String field, int def) {
        Object value = getStaticField(className, field);
        // Only an Integer matches, so a long or short field gives def.
        return value instanceof Integer ? (Integer) value : def;
    }

    private static Object getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is needed because without it metaData comes back null.
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return data == null ? null : data.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMetaDataString(Context context, String key) {
        return getMetaDataString(context, key, "");
    }

    /** A number written in the manifest comes back as its text. */
    public static String getMetaDataString(Context context, String key, String def) {
        Object value = getMetaData(context, key);
        // A manifest value of 123 is stored as an Integer and comes back as "123".
        return value == null ? def : String.valueOf(value);
    }

    public static boolean getMetaDataBoolean(Context context, String key, boolean def) {
        Object value = getMetaData(context, key);
        // parseBoolean ignores case, so "TRUE" gives true; a number or any other text gives false,
        // not def.
        return value == null ? def : Boolean.parseBoolean(String.valueOf(value));
    }

    /** The app's string resource of that name; "" when it has none. */
    public static String getResString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no string resource has that name.
        return id == 0 ? "" : context.getString(id);
    }

    public static String getJsonString(JSONObject json, String key, String def) {
        // The isNull check makes a JSON null give def; optString alone would return the text
        // "null".
        return json == null || !json.has(key) || json.isNull(key) ? def : json.optString(key, def);
    }

    public static boolean getJsonBoolean(JSONObject json, String key, boolean def) {
        // optBoolean also converts the strings "true" and "false", and other values give def.
        return json == null || !json.has(key) ? def : json.optBoolean(key, def);
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static String decodeBase64ToString(String s) {
        // Invalid Base64 input makes Base64.decode throw IllegalArgumentException. The decoded
        // bytes are read as UTF-8.
        return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /** The query and fragment parameters of a URL ("a=1&b=2" after "?" and "#"), decoded. */
    public static Bundle parseUrl(String url) {
        Bundle bundle = new Bundle();
        for (String part : url.replaceFirst("^[^?#]*[?#]?", "").split("[&#?]")) {
            int eq = part.indexOf('=');
            // eq > 0 skips parts with no "=" or with an empty name such as "=x". When a name
            // appears again, the later value overwrites the earlier one.
            if (eq > 0) {
                bundle.putString(Uri.decode(part.substring(0, eq)), Uri.decode(part.substring(eq + 1)));
            }
        }
        return bundle;
    }

    /** URL-encoded "k=v&k2=v2" of the map. */
    public static String encodeUrl(Map<?, ?> params) {
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs come out in the map's iteration order. A null key or value becomes "null", and
            // URLEncoder turns a space into "+".
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            // UTF-8 is always supported, so this catch is reached when params is null, and the
            // result is then "".
            logBaseException(e);
        }
        return sb.toString();
    }

    public static boolean isFileExist(String path) {
        return new java.io.File(path).exists();
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned, so -1 prints as "ff". The 16 bytes of the
                // digest give 32 hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Deletes a file: or content: Uri; false when nothing was deleted. */
    public static boolean delete(Context context, Uri uri) {
        try {
            if ("file".equals(uri.getScheme())) {
                // A file: Uri is deleted through its path. Other schemes go to the
                // ContentResolver, whose row count gives the result.
                return new File(uri.getPath()).delete();
            }
            return context.getContentResolver().delete(uri, null, null) > 0;
        } catch (Exception e) {
            logBaseException(e);
            return false;
        }
    }

    /** Debug logging (WebView debugging...) is on when the "welvaren" log tag is set to DEBUG. */
    public static boolean isOpenLog() {
        // The default level is INFO, so this is false until the tag is raised, for example with
        // adb shell setprop log.tag.welvaren DEBUG.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void logBaseI(String msg) {
        logBaseI(TAG, msg);
    }

    public static void logBaseI(String tag, String msg) {
        // String.valueOf makes a null msg log as "null".
        Log.i(tag, String.valueOf(msg));
    }

    public static void logBaseE(String msg) {
        logBaseE(TAG, msg);
    }

    public static void logBaseE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logBaseException(Throwable e) {
        // Passing e as the third argument adds its stack trace to the log line.
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void logBaseException(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void toastMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** A toast in the middle of the screen. */
    public static void toastCenterRoundRectMsg(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** A hint for the game's developer: logged, and shown as a toast while debug logging is on. */
    public static void showLogToast(Context context, String msg) {
        logBaseE(msg);
        // The message is always logged; the toast appears only when debug logging is on.
        if (isOpenLog()) {
            toastMsg(context, msg);
        }
    }

    /** The app's launcher icon; null when it cannot be read. */
    public static Drawable getAppIcon(Context context) {
        try {
            return context.getPackageManager().getApplicationIcon(context.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        // String.valueOf turns the CharSequence from loadLabel into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
