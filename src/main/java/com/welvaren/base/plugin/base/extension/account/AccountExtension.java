package com.welvaren.base.plugin.base.extension.account;

/** Account services started after login. The login part fills init. */
public class AccountExtension {

    public static void init() {
    }
}
