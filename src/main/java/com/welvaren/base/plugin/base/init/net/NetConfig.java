package com.welvaren.base.plugin.base.init.net;

/** Where the server's web sign-in pages end (set by ServerUrls.init). */
public class NetConfig {
    public static String sRedirectSite = "";
}
