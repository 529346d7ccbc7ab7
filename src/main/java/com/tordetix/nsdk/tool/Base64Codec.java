/*
 * Static helper that decodes Base64 text with the platform's DEFAULT flags; malformed input makes
 * the platform decoder throw IllegalArgumentException.
 */
package com.tordetix.nsdk.tool;

import android.util.Base64;

/**
 * sdkconf.xml中Base64编码的配置值的解码
 */
public final class Base64Codec {
    private Base64Codec() {
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
