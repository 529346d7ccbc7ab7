/*
 * Turns dp and sp into whole pixels using the display metrics, and reads the screen's width and
 * height in pixels.
 */
package com.welvaren.base.plugin.base.utils;

import android.content.Context;

/** dp and sp to pixels. */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 12 dp at density 2.75 is 33.0, giving 33 px, and 1.5 dp is 4.125 + 0.5, giving 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
