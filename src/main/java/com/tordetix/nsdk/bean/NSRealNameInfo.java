/*
 * A request body for a real-name query, signed over the app id and account with the app key.
 */
package com.tordetix.nsdk.bean;

import com.tordetix.nsdk.ApiUrls;
import com.tordetix.nsdk.NSdk;
import com.tordetix.nsdk.tool.Md5Util;

public class NSRealNameInfo {
    public String appId = ApiUrls.appinfo.appId; // 游戏appId
    public String channelId = NSdk.getInstance().getChannelId(); // 渠道号
    public String account; // 账号
    public String imei;
    public String type = "9"; // 预留字段
    public String sign; // 签名

    public NSRealNameInfo(){

    }
    public NSRealNameInfo(String account,String imei) {
        this.account = account;
        this.imei = imei;
        // Only appId and account are signed, e.g. appId 100 and account u1 give
        // appId=100&account=u1|| followed by the key; channelId, imei and type are not signed.
        String strData = "appId=" + appId + "&account=" + this.account + "||" + ApiUrls.appinfo.appKey;
        this.sign = Md5Util.md5OfBytes(strData.getBytes());
    }
}
