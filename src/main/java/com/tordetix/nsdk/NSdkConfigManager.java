/*
 * Holds the shared log tag, which can be changed because it is not final.
 */
package com.tordetix.nsdk;

public class NSdkConfigManager {
    public static String TAG = "NSdk";
}
