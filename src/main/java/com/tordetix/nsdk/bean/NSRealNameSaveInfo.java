/*
 * A request body for saving real-name data: account, name, ID card data, device data and age
 * flags, with the full constructor signing part of them using the app key.
 */
package com.tordetix.nsdk.bean;

import com.tordetix.nsdk.ApiUrls;
import com.tordetix.nsdk.NSdk;
import com.tordetix.nsdk.tool.Md5Util;

public class NSRealNameSaveInfo {
    public String appId = ApiUrls.appinfo.appId; // 游戏appId
    public String channelId = NSdk.getInstance().getChannelId(); // 渠道号
    public String version = NSdk.getInstance().getSdkVersion();
    public String ip;
    public String mac;
    public String imei;
    public String account; // 账号
    public String realName;//姓名
    public int cardType;//证件类型
    public String cardNum; //证件号
    public String type = "9"; // 预留字段
    public String adult;
    public String flag;
    public int age;
    public String ext;
    public String sign; // 签名

    public NSRealNameSaveInfo(){

    }

    public NSRealNameSaveInfo(String account,String realName,int cardType,String cardNum,String ext,String ip,String mac,String imei,String adult,String flag,int age){
        this.account = account;
        this.realName = realName;
        this.cardType = cardType;
        this.cardNum = cardNum;

        this.ext = ext;
        this.ip = ip;
        this.mac = mac;
        this.imei = imei;

        this.adult = adult;
        this.flag = flag;
        this.age = age;
        // Signed values in order: appId, type (fixed "9"), account, realName, cardType, cardNum,
        // ext, version, ip, mac, imei, then || and the app key. channelId, adult, flag and age are
        // not signed; a null value joins as the text null, and cardType is written in decimal.
        String strData = "appId=" + appId + "&type=" + type +"&account=" + this.account + "&realName=" + this.realName + "&cardType=" + this.cardType + "&cardNum=" + this.cardNum +"&ext=" + this.ext +"&version=" + this.version +"&ip=" + this.ip +"&mac=" + this.mac +"&imei=" + this.imei+ "||" + ApiUrls.appinfo.appKey;
        // getBytes uses the platform default charset, so a non-ASCII realName is hashed in that
        // encoding.
        this.sign = Md5Util.md5OfBytes(strData.getBytes());
    }
}
