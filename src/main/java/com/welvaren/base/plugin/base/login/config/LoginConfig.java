package com.welvaren.base.plugin.base.login.config;

/** The login screens' settings: they come from WelvarenLocalConfig and the game config, so init has nothing more to load. */
public class LoginConfig {

    public static void init() {
    }
}
