package com.tordetix.nsdk.bean;

import com.tordetix.nsdk.tool.Md5Util;
import com.tordetix.nsdk.tool.ParamUtil;

import java.util.HashMap;
import java.util.Map;

public class NSignReqBean$Builder {

    public String userId;
    public String roleId;
    public String serverId;
    public String extend;
    public String currency;
    public String itemSubject;
    public String itemBody;
    public String privateField;
    public String ip;
    public String imei;
    public String mac;
    public String model;
    public String osVersion;
    public int money;
    public int itemAmount;

    public NSignReqBean$Builder() {
        //构造器
    }

    public NSignReqBean build() {
        NSignReqBean localPayBean = new NSignReqBean(this);
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", localPayBean.gameId);
        map.put("userId", localPayBean.userId);
        map.put("roleId", localPayBean.roleId);
        map.put("serverId", localPayBean.serverId);
        map.put("channel", localPayBean.channel);
        map.put("srcType", localPayBean.srcType);
        map.put("money", localPayBean.money);
        map.put("currency", localPayBean.currency);
        map.put("itemSubject", localPayBean.itemSubject);
        map.put("itemBody", localPayBean.itemBody);
        map.put("itemAmount", localPayBean.itemAmount);
        map.put("privateField", localPayBean.privateField);
        map.put("extend", localPayBean.extend);
        map.put("ip", localPayBean.ip);
        map.put("imei", localPayBean.imei);
        map.put("mac", localPayBean.mac);
        map.put("model", localPayBean.model);
        map.put("osVersion", localPayBean.osVersion);
        localPayBean.sign = Md5Util.md5(ParamUtil.toSignString(map, false).getBytes());
        return localPayBean;
    }
}
