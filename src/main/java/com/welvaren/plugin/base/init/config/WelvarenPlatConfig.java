package com.welvaren.plugin.base.init.config;

/**
 * The platform's settings, read by name when the local config loads (WelvarenLocalConfig reads
 * each field it knows; absent ones keep their defaults).
 */
public class WelvarenPlatConfig {

    /**
     * The welvaren API server's root, ending in "/"; every ServerUrls URL is built on it. The game
     * sets it before init (the example: the stand-in server). No address is built in.
     */
    public static String apiPrefix = "";
}
