/*
 * A log record that takes game, channel and SDK version from global SDK state and a timestamp at
 * creation, with type fixed to anti and source type 4. The constructor fills in the event and
 * device fields supplied by the caller.
 */
package com.tordetix.nsdk.bean;

import com.tordetix.nsdk.ApiUrls;
import com.tordetix.nsdk.NSdk;

public class NSLogBean {
    public String gameId = ApiUrls.appinfo.appId;
    /**
     * Expects the channel string to contain an @. Text before the first @ becomes channelId and
     * text after it becomes subChannelId, so "12@34" gives "12" and "34"; with no @, index 1
     * throws ArrayIndexOutOfBoundsException.
     */
    public String channelId = NSdk.getInstance().getChannel().split("@")[0];
    public String subChannelId = NSdk.getInstance().getChannel().split("@")[1];
    public String type = "anti";// 日志类型
    public int srcType = 4;//来源
    public String sdkVersion = NSdk.getInstance().getSdkVersion();
    public String userId;
    public String roleId = "";
    public String content = "";// 行为事件 或 异常信息
    public String serverId = "";
    /**
     * Milliseconds since the epoch, taken when the object is constructed.
     */
    public long submitTime = System.currentTimeMillis();
    public String remark = "";// 备注
    public String ip = "";
    public String imei = "";
    public String mac = "";
    public String model = "";// 设备型号
    public String osVersion = "";// 手机系统版本



    public NSLogBean(String content, String imei, String ip, String mac, String model,String osVersion, String remark,
        String roleId, String serverId, String userId) {
        super();
        this.content = content;
        this.imei = imei;
        this.ip = ip;
        this.mac = mac;
        this.model = model;
        this.osVersion = osVersion;
        this.remark = remark;
        this.roleId = roleId;
        this.serverId = serverId;
        this.userId = userId;
    }
}
