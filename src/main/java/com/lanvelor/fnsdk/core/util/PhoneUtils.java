/*
 * Gives the screen size in pixels from the current display metrics, width first, for example
 * 1080x2340.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class PhoneUtils {

    /** The screen as "widthxheight" in pixels. */
    public static String getPhonePixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
