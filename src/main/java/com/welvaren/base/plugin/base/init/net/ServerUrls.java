/*
 * Turns the API prefix into fixed endpoint URLs by plain string joining and keeps each one in a
 * public static field that callers read directly. Every field starts as "", so until init runs
 * every URL reads empty rather than null. init must therefore follow WelvarenLocalConfig.init,
 * which is the order BaseInitSdkAdapter.applicationInit uses. Calling init again rebuilds every
 * URL from the prefix as it stands at that moment. init also sets NetConfig.sRedirectSite, so that
 * value waits on init too.
 */
package com.welvaren.base.plugin.base.init.net;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;

/**
 * The welvaren server URLs, built from the one setting WelvarenLocalConfig.sApiPrefix (the API
 * server's root, ending in "/"). No address is built in.
 */
public class ServerUrls {

    /**
     * Empty until init runs; a caller reading any of these earlier gets "" and not null.
     */
    public static String sGameConfigUrl = "";
    public static String sHeadImageUploadUrl = "";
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
    public static String sThirdPayConfigUrl = "";
    public static String sCurrencyExchangeUrl = "";
    public static String sGmolPayUrl = "";
    public static String sCodapayPayUrl = "";
    public static String sE2pPayUrl = "";
    public static String sMycardBillingPayUrl = "";
    public static String sMycardKoudianPayUrl = "";
    public static String sAliPayUrl = "";
    public static String sPaypalPayUrl = "";
    public static String sUpayPayUrl = "";
    public static String sPayermaxPayUrl = "";
    public static String sPagsmilePayUrl = "";
    public static String sTravelletPayUrl = "";
    public static String sXsollaPayUrl = "";
    public static String sWelcomePayUrl = "";
    public static String sWelcomePayBackUrl = "";
    public static String sNaverPayUrl = "";
    public static String sNaverPayBackUrl = "";
    public static String sSsjjCardPayUrl = "";
    public static String sMycardGetOrderIdUrl = "";
    public static String sMycardIngamePayUrl = "";
    public static String sPlatformCoinPayUrl = "";
    public static String sAdyenPayUrl = "";
    public static String sAirwallexPayUrl = "";
    public static String sThirdLoginUrl = "";
    public static String sBindUrl = "";
    public static String sDeleteAccountUrl = "";
    public static String sChangePasswordUrl = "";
    public static String sTwitterAuthUrl = "";
    public static String sAppleAuthUrl = "";

    /**
     * No separator is added between prefix and path, so the prefix alone decides the join; for
     * example "api" + "game/config" would give "apigame/config".
     */
    public static void init() {
        // The prefix is read once here, so all URLs of one call come from the same value even if
        // sApiPrefix changes later.
        String prefix = WelvarenLocalConfig.sApiPrefix;
        sGameConfigUrl = prefix + "game/config";
        sHeadImageUploadUrl = prefix + "user/head_image/upload";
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
        sThirdPayConfigUrl = prefix + "pay/config";
        sCurrencyExchangeUrl = prefix + "pay/exchange";
        // Most payment endpoints end in "/order". Pagsmile and Travellet end in "/page", and
        // Welcome and Naver each also get a "/back" URL.
        sGmolPayUrl = prefix + "pay/gmol/order";
        sCodapayPayUrl = prefix + "pay/codapay/order";
        sE2pPayUrl = prefix + "pay/e2p/order";
        sMycardBillingPayUrl = prefix + "pay/mycard_billing/order";
        sMycardKoudianPayUrl = prefix + "pay/mycard_koudian/order";
        sAliPayUrl = prefix + "pay/alipay/order";
        sPaypalPayUrl = prefix + "pay/paypal/order";
        sUpayPayUrl = prefix + "pay/upay/order";
        sPayermaxPayUrl = prefix + "pay/payermax/order";
        sPagsmilePayUrl = prefix + "pay/pagsmile/page";
        sTravelletPayUrl = prefix + "pay/travellet/page";
        sXsollaPayUrl = prefix + "pay/xsolla/order";
        sWelcomePayUrl = prefix + "pay/welcome/order";
        sWelcomePayBackUrl = prefix + "pay/welcome/back";
        sNaverPayUrl = prefix + "pay/naver/order";
        sNaverPayBackUrl = prefix + "pay/naver/back";
        sSsjjCardPayUrl = prefix + "pay/card";
        // The two MyCard in-game URLs share the path "pay/mycard_ingame/": one ends in "order",
        // the other in "pay".
        sMycardGetOrderIdUrl = prefix + "pay/mycard_ingame/order";
        sMycardIngamePayUrl = prefix + "pay/mycard_ingame/pay";
        sPlatformCoinPayUrl = prefix + "pay/coin";
        sAdyenPayUrl = prefix + "pay/adyen/order";
        sAirwallexPayUrl = prefix + "pay/airwallex/order";
        sThirdLoginUrl = prefix + "user/third/login";
        sBindUrl = prefix + "user/bind";
        sDeleteAccountUrl = prefix + "user/delete";
        sChangePasswordUrl = prefix + "user/password";
        sTwitterAuthUrl = prefix + "user/twitter/auth";
        sAppleAuthUrl = prefix + "user/apple/auth";
        // This is written into NetConfig rather than into a field of this class, so
        // NetConfig.sRedirectSite stays "" until init has run.
        NetConfig.sRedirectSite = prefix + "user/third/redirect";
    }
}
