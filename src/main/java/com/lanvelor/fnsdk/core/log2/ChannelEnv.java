package com.lanvelor.fnsdk.core.log2;

/**
 * The environment every log2 event carries: the channel's ids and tags (manifest meta-data), app and device
 * facts, the run id and the device id. FNCustomEventMgr fills it at start.
 */
public class ChannelEnv {
    public static String fnpid = "", fnptag = "", fngid = "", fngtag = "", fnchannel = "", buildTime = "";
    public static String pkg = "", projectId = "", appVer = "", appName = "", sdkVer = "";
    public static String screen = "", deviceName = "", osVer = "", phoneBrand = "";
    public static String tlogGameTag = "", tlogGamePlat = "";
    public static String rid = "", initDeviceId = "";
}
