package com.welvaren.base.plugin.base.extension.account;

/** Account services started after login; there are none to start yet. */
public class AccountExtension {

    public static void init() {
    }
}
