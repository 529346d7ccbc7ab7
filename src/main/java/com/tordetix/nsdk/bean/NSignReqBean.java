/*
 * Builds a signed payment order request. Builder collects order, role and device fields; build()
 * copies them into a new bean, where channel comes from the SDK and srcType is fixed to "4", then
 * hashes the parameters with MD5 to fill sign. toJson writes the same eighteen parameters plus
 * sign, with the same key names as the signed map, including channel for channelId. The
 * constructor is package-private, so code outside this package gets instances only through
 * build(), which sets sign.
 */
package com.tordetix.nsdk.bean;

import com.tordetix.nsdk.ApiUrls;
import com.tordetix.nsdk.NSdk;
import com.tordetix.nsdk.tool.Md5Util;
import com.tordetix.nsdk.tool.NSdkLogger;
import com.tordetix.nsdk.tool.ParamSignBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class NSignReqBean {
    String sign;
    /**
     * Read from the global app info when the object is created, not from the builder.
     */
    String gameId = ApiUrls.appinfo.appId;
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

    /**
     * Copies the builder fields but sets channelId and srcType itself, so a caller cannot choose
     * them; sign stays null until build() fills it.
     */
    NSignReqBean(Builder builder) {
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

    /**
     * Writes the fields as they are at call time; money and itemAmount go in as numbers, and a
     * null field is left out because org.json removes the key when put gets a null value.
     */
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

    /**
     * Mutable holder for order input. Every field is public and optional: strings default to null,
     * and money and itemAmount default to 0.
     */
    public static class Builder {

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

        public Builder() {
            //构造器
        }

        /**
         * The bean is created first so that gameId, channel and srcType can be read from it; the
         * map is then filled from the bean's values, not the builder's.
         */
        public NSignReqBean build() {
            NSignReqBean localPayBean = new NSignReqBean(this);
            // A HashMap keeps no key order, so any ordering in the signed string comes from
            // ParamSignBuilder.buildSign; sign itself is not in the map.
            Map<String, Object> map = new HashMap<>();
            map.put("gameId", localPayBean.gameId);
            map.put("userId", localPayBean.userId);
            map.put("roleId", localPayBean.roleId);
            map.put("serverId", localPayBean.serverId);
            map.put("channel", localPayBean.channelId);
            map.put("srcType", localPayBean.srcType);
            // money and itemAmount are autoboxed to Integer, matching the numbers toJson writes.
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
            // The string from buildSign is encoded with the platform default charset and hashed
            // with Md5Util, and the result is stored on the bean before it is returned.
            localPayBean.sign = Md5Util.md5OfBytes(ParamSignBuilder.buildSign(map, false).getBytes());
            return localPayBean;
        }
    }
}
