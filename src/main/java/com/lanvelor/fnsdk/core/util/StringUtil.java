/*
 * Builds random strings of letters and digits from one shared SecureRandom.
 */
package com.lanvelor.fnsdk.core.util;

import java.security.SecureRandom;

public class StringUtil {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** length random letters and digits. */
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder();
        // Each of the length characters is drawn from the 62 in CHARS; a zero or negative length
        // gives an empty string.
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
