package com.welvaren.base.plugin.base.login.config;

/** The login screens' settings. The login part fills init. */
public class LoginConfig {

    public static void init() {
    }
}
