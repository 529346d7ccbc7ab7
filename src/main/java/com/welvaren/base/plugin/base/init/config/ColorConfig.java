package com.welvaren.base.plugin.base.init.config;

import android.content.Context;

/** The login buttons' colours. No screen in this program reads them yet, so init has nothing to load. */
public class ColorConfig {

    public static void init(Context context) {
    }
}
