package com.welvaren.base.plugin.base.extension.priase;

import android.content.Context;

/** The store-rating guide. The images-and-praise part fills it. */
public class PraiseManager {

    public static void init(Context context) {
    }
}
