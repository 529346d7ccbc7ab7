package com.welvaren.base.plugin.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The pay servers' transport form of a field (card data sent, session data and signs received): Base64 of its UTF-8. */
public class StringUtils {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** "" for a value that is not Base64. */
    public static String decode(String text) {
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
