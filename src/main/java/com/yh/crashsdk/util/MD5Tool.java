/*
 * Hashes bytes with MD5 and renders the 16-byte digest as hex.
 */
package com.yh.crashsdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Tool {

    /**
     * Lowercase 32-character hex MD5 of the bytes; used for request signs.
     */
    public static String calcMD5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // Masking with 0xff makes a negative byte print as two digits: -1 becomes ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // An empty sign when the runtime lacks MD5.
            return "";
        }
    }
}
