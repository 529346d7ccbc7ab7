/*
 * Keeps string settings in a private SharedPreferences file and offers two helpers: reading a
 * whole stream into text and comparing dotted version strings. A missing key reads as an empty
 * string, and saves are written in the background with apply.
 */
package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** The e-mail customer-service config, kept in the preferences "welvaren_email_config". */
public class EmailHttpUtil {

    private final SharedPreferences prefs;

    public EmailHttpUtil(Context context) {
        prefs = context.getSharedPreferences("welvaren_email_config", Context.MODE_PRIVATE);
    }

    /** The whole stream as UTF-8 text, closed after; "" for a null or failing stream. */
    public String readStream(InputStream in) {
        if (in == null) {
            return "";
        }
        // try-with-resources closes the stream whether the read succeeds or fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = stream.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The bytes are decoded only after the whole stream is read, so a multi-byte UTF-8
            // character split across two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public String getConfig(Context context, String key) {
        return prefs.getString(key, "");
    }

    public void saveConfig(Context context, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** Compares dotted versions part by part as numbers ("1.10" > "1.9"); a missing or non-numeric part counts 0. */
    public int compareVersion(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // The result is Long.compare's -1, 0 or 1. For example, "1.10" against "1.9" compares
            // 10 with 9 in the second part and gives 1. "1.0" against "1" compares 0 with a
            // missing part, which counts as 0, and gives 0.
            int diff = Long.compare(part(x, i), part(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        try {
            // Parts are trimmed, so " 2" reads as 2. A part like "2a", or a number too large for a
            // long, fails to parse and counts as 0.
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
