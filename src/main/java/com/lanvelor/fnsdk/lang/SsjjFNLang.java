package com.lanvelor.fnsdk.lang;

import android.util.Log;

/**
 * The FN layer's texts: its log lines show server addresses only when the FNSDK log tag is loggable at DEBUG
 * (adb shell setprop log.tag.FNSDK DEBUG); otherwise they are hidden.
 */
public class SsjjFNLang {
    private static boolean sHideUrl = true;

    public static void checkNeedHideUrl() {
        sHideUrl = !Log.isLoggable("FNSDK", Log.DEBUG);
    }

    /** The address as the FN log may show it. */
    public static String url(String url) {
        return sHideUrl ? "(url hidden)" : url;
    }
}
