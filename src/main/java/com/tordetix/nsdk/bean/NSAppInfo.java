package com.tordetix.nsdk.bean;

/**
 * 游戏后台引入的适配类
 */
public class NSAppInfo {
    /**
     * 接入平台下发的应用ID
     */
    public String appId;
    /**
     * 接入平台下发的个性化验签
     */
    public String appKey;
    /**
     * 接入平台的初始化地址
     */
    public String initUrl;
    /**
     * 是否竖屏
     */
    public boolean isPortait;
    /**
     * 保留字段，游戏后台做扩展使用
     */
    public String ext;
}
