/*
 * Converts an IPv4 address written as one to four dotted decimal numbers into four bytes in
 * network order. The last number fills all remaining low-order bytes, so shorter forms pack wider
 * values into their final part.
 */
package com.prirotor.dataSdk.util;

public class IpAddressParser {
    // Parses a dotted IPv4 string of one to four parts into four bytes;
    // returns null if the string is not a valid address.
    public static byte[] ipToBytes(String ipAddress) {
        // A null ipAddress throws NullPointerException here; an empty one returns null.
        if (ipAddress.length() == 0) {
            return null;
        }
        byte[] ret = new byte[4];
        // The -1 limit keeps trailing empty parts, so "1.2.3." gives four parts and the empty last
        // one fails parseInt, returning null.
        String[] dotSplit = ipAddress.split("\\.", -1);
        int curPart = 0;
        long val = 0;
        try {
            switch (dotSplit.length) {
                case 4:
                    for (curPart = 0; curPart < 4; curPart++) {
                        val = Integer.parseInt(dotSplit[curPart]);
                        // Negative input such as "-1" parses but fails this range check.
                        if ((val < 0) || (val > 255))
                            return null;
                        ret[curPart] = (byte) (val & 0xFF);
                    }
                    break;
                // A single number is the whole 32-bit address: 3232235777 is 0xC0A80101, giving
                // bytes 192, 168, 1, 1.
                case 1:
                    val = Long.parseLong(dotSplit[0]);
                    if ((val < 0) || (val > 0xFFFFFFFFL))
                        return null;
                    ret[0] = (byte) (val >> 24 & 0xFF);
                    ret[1] = (byte) ((val & 0xFFFFFF) >> 16 & 0xFF);
                    ret[2] = (byte) ((val & 0xFFFF) >> 8 & 0xFF);
                    ret[3] = (byte) (val & 0xFF);
                    break;
                // Three parts: the third holds two bytes, so "10.1.258" becomes 10, 1, 1, 2.
                case 3:
                    for (curPart = 0; curPart < 2; curPart++) {
                        val = Integer.parseInt(dotSplit[curPart]);
                        if ((val < 0) || (val > 255))
                            return null;
                        ret[curPart] = (byte) (val & 0xFF);
                    }
                    val = Integer.parseInt(dotSplit[2]);
                    if ((val < 0) || (val > 0xFFFF))
                        return null;
                    ret[2] = (byte) (val >> 8 & 0xFF);
                    ret[3] = (byte) (val & 0xFF);
                    break;
                // Two parts: the second holds three bytes, so "127.1" becomes 127, 0, 0, 1.
                case 2:
                    val = Integer.parseInt(dotSplit[0]);
                    if ((val < 0) || (val > 0xFF))
                        return null;
                    ret[0] = (byte) (val & 0xFF);
                    val = Integer.parseInt(dotSplit[1]);
                    if ((val < 0) || (val > 0xFFFFFF))
                        return null;
                    ret[1] = (byte) (val >> 16 & 0xFF);
                    ret[2] = (byte) ((val & 0xFFFF) >> 8 & 0xFF);
                    ret[3] = (byte) (val & 0xFF);
                    break;
                default:
                    return null;
            }
        } catch (NumberFormatException e) {
            // Non-numeric or empty parts, and numbers too large for int in the multi-part cases,
            // end here.
            return null;
        }
        return ret;
    }
}
