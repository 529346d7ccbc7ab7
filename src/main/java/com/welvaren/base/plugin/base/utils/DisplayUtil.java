package com.welvaren.base.plugin.base.utils;

import android.content.Context;

public class DisplayUtil {

    /** dp to pixels on this screen. */
    public static int toPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
