/*
 * Builds a signed request body that reports play time for a user. Game, channel and SDK version
 * come from global SDK state when the object is created. The seven-argument constructor adds the
 * caller's values and an MD5 sign over them, while the no-argument constructor leaves sign null.
 */
package com.tordetix.nsdk.bean;

import com.tordetix.nsdk.ApiUrls;
import com.tordetix.nsdk.NSdk;
import com.tordetix.nsdk.tool.NSdkTools;
import com.tordetix.nsdk.tool.Md5Util;

public class NSAntiAddictTimingBean {
    public String gameId = ApiUrls.appinfo.appId;
    public String channelId = NSdk.getInstance().getChannel();
    public String userId;
    public String roleId = "";
    public String serverId = "";
    public String imei;
    public int spent;
    public String voucher;
    public int endTiming;
    public String version = NSdk.getInstance().getSdkVersion();
    public String sign;
    public String ip;
    public String ext;

    public NSAntiAddictTimingBean(){

    }

    public NSAntiAddictTimingBean(String userId, String imei,int spent, String voucher, int endTiming, String ip, String ext) {
        this.userId = userId;
        this.imei = imei;
        this.spent = spent;
        this.voucher = voucher;
        this.endTiming = endTiming;
        this.ip = ip;
        this.ext = ext;

        // Field initializers run before this body, so gameId, channelId, version and the empty
        // roleId and serverId are already set. Values are joined with | in a fixed order and end
        // with a fixed string built by NSdkTools.asciiToString; ext is not part of it.
        String strData = gameId + "|" + channelId + "|" + this.userId + "|" + roleId + "|" + serverId + "|" + this.imei + "|"
            + this.spent + "|" + this.voucher + "|" + this.endTiming + "|" + version + "|" + this.ip + "|" + NSdkTools
            .asciiToString("73,123,118,93,75,78,128,58,92,129,84,132,124,115");
        // The sign is computed only once, here, so a later change to any signed field, such as
        // roleId, is not reflected in it; getBytes uses the platform default charset.
        this.sign = Md5Util.md5OfBytes(strData.getBytes());
    }
}
