package com.tordetix.nsdk.bean;

import com.tordetix.nsdk.C;
import com.tordetix.nsdk.NSdk;
import com.tordetix.nsdk.tool.NSdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class NSignReqBean {
    String sign;
    String gameId = C.appinfo.appId;
    String userId;
    String roleId;
    String serverId;
    String channelId;
    String srcType;
    int money;//金额
    String currency;
    String itemSubject; //商品名称
    String itemBody; //商品描述
    int itemAmount;//商品数量
    String privateField; //私有字段
    String extend; //扩展字段
    String ip;
    String imei;
    String mac;
    String model;
    String osVersion;

    NSignReqBean(NSignReqBean$Builder builder) {
        this.userId = builder.userId;
        this.roleId = builder.roleId;
        this.serverId = builder.serverId;
        this.channelId = NSdk.getInstance().getChannel();
        this.srcType = String.valueOf(4);
        this.money = builder.money;
        this.currency = builder.currency;
        this.itemSubject = builder.itemSubject;
        this.itemBody = builder.itemBody;
        this.itemAmount = builder.itemAmount;
        this.privateField = builder.privateField;
        this.extend = builder.extend;
        this.ip = builder.ip;
        this.imei = builder.imei;
        this.mac = builder.mac;
        this.model = builder.model;
        this.osVersion = builder.osVersion;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameId", gameId);
            jsonObject.put("userId", userId);
            jsonObject.put("roleId", roleId);
            jsonObject.put("serverId", serverId);
            jsonObject.put("channel", channelId);
            jsonObject.put("srcType", srcType);
            jsonObject.put("money", money);
            jsonObject.put("currency", currency);
            jsonObject.put("itemSubject", itemSubject);
            jsonObject.put("itemBody", itemBody);
            jsonObject.put("itemAmount", itemAmount);
            jsonObject.put("privateField", privateField);
            jsonObject.put("extend", extend);
            jsonObject.put("ip", ip);
            jsonObject.put("imei", imei);
            jsonObject.put("mac", mac);
            jsonObject.put("model", model);
            jsonObject.put("osVersion", osVersion);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            NSdkLogger.getInstance().error("转换签名Json异常：", e);
            return "{}";
        }

        return jsonObject.toString();
    }
}
