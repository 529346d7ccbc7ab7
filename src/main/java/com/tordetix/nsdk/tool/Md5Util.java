/*
 * Computes MD5 digests of a file or a byte array and renders them as 32-character lowercase hex
 * strings. Either method returns an empty string when MD5 is unavailable, and md5OfFile also does
 * so when the file cannot be read.
 */
package com.tordetix.nsdk.tool;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    public static String md5OfFile(String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (InputStream in = new FileInputStream(path)) {

                byte[] buffer = new byte[8192];
                int len;

                // The file is streamed in 8192-byte chunks, so it is never held whole in memory;
                // read returns -1 at end of file, which ends the loop.
                while( (len = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                }
            }

            byte[] md5 = digest.digest();
            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < md5.length; i++) {
                // Masking turns the signed byte into 0..255, and values below 16 get a leading
                // zero. For example, byte 0x0a becomes "0a", so each of the 16 digest bytes gives
                // exactly two characters.
                int ival = md5[i] & 0xff;
                if (ival < 16) {
                    hexString.append("0");
                }

                hexString.append(Integer.toString(ival, 16));
            }

            return hexString.toString();
        } catch (Exception ex) {
            return "";
        }
    }

    public static String md5OfBytes(byte[] bytes) {
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            return "";
        }

        digest.update(bytes);

        byte[] md5 = digest.digest();
        StringBuffer hexString = new StringBuffer();

        for (int i = 0; i < md5.length; i++) {
            int ival = md5[i] & 0xff;
            if (ival < 16) {
                hexString.append("0");
            }

            hexString.append(Integer.toString(ival, 16));
        }

        return hexString.toString();
    }
}
