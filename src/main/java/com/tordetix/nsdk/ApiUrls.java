/*
 * Global, mutable SDK configuration. Static fields hold the game's init info, the query base YYURL
 * and the service bases. Each getter builds an endpoint by appending a fixed "/nsdk/..." path to
 * one of those bases. Getters read the fields at call time, so a URL taken before its base is
 * filled has an empty prefix. For example, getNSAccountLogin() returns just "/nsdk/login" while
 * accountServerUrl is still empty.
 */
package com.tordetix.nsdk;

import com.tordetix.nsdk.bean.NSAppInfo;

/**
 * SDK的全局配置与接口地址：初始化参数、getUrl返回的各服务地址，以及由它们拼出的接口路径
 */
public class ApiUrls {
    /** 游戏传入的初始化参数 */
    public static NSAppInfo appinfo = new NSAppInfo();
    /** sdkconf.xml的getUrl（或NSAppInfo.initUrl）：隐私、权限和服务地址查询走这里 */
    public static String YYURL = "";
    public static String baseUrl = "";
    public static String sdkversion = "";
    public static boolean isDebug = false;
    public static int logLevel = 1;
    /** 隐私政策链接点开后置false */
    public static boolean isFinish = true;
    public static String deviceIp = "";
    public static String language = "";

    // getUrl返回的各服务地址
    public static String vipServerUrl = "";
    public static String accountServerUrl = "";
    public static String payServerUrl = "";
    public static String h5ServerUrl = "";
    public static String updateServerUrl = "";
    public static String logReportUrl = "";
    public static String NSRealName = "";
    public static String NSIndulge = "";
    public static String TRANSFER = "";
    public static String data_reception_url = "";

    // 防沉迷状态
    public static int CHANNELANTI = 0;
    public static int ANTI = 0;
    public static String CURRENT_ACCOUNT = "";
    public static String VOUCHER = "";

    public static boolean isDebug() {
        return isDebug;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    /**
     * Built on YYURL, like the three below, because the other bases are only filled from this
     * query's answer.
     */
    public static String getRequestUrl() {
        return YYURL + "/nsdk/getUrl";
    }

    public static String getDataPrivacy() {
        return YYURL + "/nsdk/privacy";
    }

    public static String getCheckPermissionUrl() {
        return YYURL + "/nsdk/permissionTag";
    }

    public static String getDirectoryPersonal() {
        return YYURL + "/nsdk/directory";
    }

    /**
     * Update and notice share updateServerUrl.
     */
    public static String getUpdate() {
        return updateServerUrl + "/nsdk/update";
    }

    public static String getNSNotice() {
        return updateServerUrl + "/nsdk/notice";
    }

    public static String getNSAccountLogin() {
        return accountServerUrl + "/nsdk/login";
    }

    public static String getReloadCode() {
        return accountServerUrl + "/nsdk/reloadCode";
    }

    public static String getSubmitVerifyCode() {
        return accountServerUrl + "/nsdk/submitCode";
    }

    /**
     * The three anti-addiction endpoints share the NSIndulge base, while real-name save uses
     * NSRealName.
     */
    public static String getNSIndulgeVerification() {
        return NSIndulge + "/nsdk/indulge/check";
    }

    public static String getNSIndulgeTiming() {
        return NSIndulge + "/nsdk/indulge/timing";
    }

    public static String getNSReportAntiAddictExecute() {
        return NSIndulge + "/nsdk/indulge/execute";
    }

    public static String getNSRealNameSave() {
        return NSRealName + "/nsdk/realName/save";
    }

    /**
     * Member info uses its own vipServerUrl base.
     */
    public static String getNSVipInfo() {
        return vipServerUrl + "/nsdk/vip";
    }

    /**
     * Native orders go to payServerUrl, H5 orders to h5ServerUrl.
     */
    public static String getSignUrl() {
        return payServerUrl + "/nsdk/order";
    }

    public static String getNSH5Url() {
        return h5ServerUrl + "/nsdk/h5order";
    }

    /**
     * Behavior and log reports share logReportUrl.
     */
    public static String getBehaviorLoginOutUrl() {
        return logReportUrl + "/nsdk/behavior";
    }

    public static String getLogUrl() {
        return logReportUrl + "/nsdk/log";
    }
}
