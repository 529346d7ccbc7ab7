/*
 * Holds process-wide SDK settings in static fields and builds each endpoint address by appending a
 * fixed path to URL, so reassigning URL or gameId changes every later request that reads them.
 */
package com.yh.crashsdk.crash_sdk;

public class Constant {
    // sdkVersion
    public static final String sdkVersion = "1.0.0";
    //游戏ID
    public static String gameId = "YOUR_GAME_ID";
    public static String gameKey = "YOUR_GAME_KEY";
    public static Long TIMESTAMP = 0L;

    /**
     * YhCrashSdk reads this flag: updateGameInfo, activeUpload, functionUpload, errorUpload and
     * crashFileUpload return early while it is false.
     */
    public static boolean isInit = false;

    public static String URL = "https://crash-report.example";

    public static String initURL() {
        return  URL + "/init";
    }

    public static String errorUploadURL() {
        return URL +"/error/log";
    }

    public static String activeUploadURL() {
       return URL + "/active/log";
    }

    public static String functionUploadURL() {
        return URL + "/function/log";
    }

    public static String crashLogURL() {
        return URL + "/crash/log";
    }

    //framing接口
    public static String uploadFramingURL() {
        return  URL + "/framing/log";
    }

    //触发获取时间戳
    public static String timeStampURL() {
        return  URL + "/getNowTimeStamp";
    }
}
