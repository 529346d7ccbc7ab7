package com.welvaren.base.plugin.base.init.net;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;

/**
 * The welvaren server URLs, built from the one setting WelvarenLocalConfig.sApiPrefix (the API
 * server's root, ending in "/"). No address is built in.
 */
public class ServerUrls {

    public static String sGameConfigUrl = "";
    public static String sApmUrl = "";
    public static String sEmailConfigVersionUrl = "";
    public static String sEmailConfigGlobalUrl = "";
    public static String sEmailConfigEmailUrl = "";
    public static String sLoginUrl = "";
    public static String sRegisterUrl = "";
    public static String sGuestLoginUrl = "";
    public static String sTokenLoginUrl = "";
    public static String sRestoreLoginUrl = "";
    public static String sTranslateUrl = "";
    public static String sThirdLoginUrl = "";
    public static String sBindUrl = "";
    public static String sDeleteAccountUrl = "";
    public static String sTwitterAuthUrl = "";
    public static String sAppleAuthUrl = "";

    public static void init() {
        String prefix = WelvarenLocalConfig.sApiPrefix;
        sGameConfigUrl = prefix + "game/config";
        sApmUrl = prefix + "apm/error";
        sEmailConfigVersionUrl = prefix + "email/config/version";
        sEmailConfigGlobalUrl = prefix + "email/config/global";
        sEmailConfigEmailUrl = prefix + "email/config/mailinfo";
        sLoginUrl = prefix + "user/login";
        sRegisterUrl = prefix + "user/register";
        sGuestLoginUrl = prefix + "user/guest";
        sTokenLoginUrl = prefix + "user/token";
        sRestoreLoginUrl = prefix + "user/restore";
        sTranslateUrl = prefix + "translate";
        sThirdLoginUrl = prefix + "user/third/login";
        sBindUrl = prefix + "user/bind";
        sDeleteAccountUrl = prefix + "user/delete";
        sTwitterAuthUrl = prefix + "user/twitter/auth";
        sAppleAuthUrl = prefix + "user/apple/auth";
        NetConfig.sRedireceSite = prefix + "user/third/redirect";
    }
}
