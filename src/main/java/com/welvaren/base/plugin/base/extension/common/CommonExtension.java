package com.welvaren.base.plugin.base.extension.common;

/** The common extensions started at init. None is in this program yet. */
public class CommonExtension {

    public static void init() {
    }
}
