/*
 * Builds the signed JSON body for a membership-info request. The instance initializer captures the
 * app id, channel and SDK version when the bean is created. toJson then stores the session id and
 * user id and computes an MD5 signature over the fields plus the app key. It returns all seven
 * fields as one JSON string.
 */
package com.tordetix.nsdk.bean;

import com.tordetix.nsdk.ApiUrls;
import com.tordetix.nsdk.NSdk;
import com.tordetix.nsdk.tool.Md5Util;
import com.tordetix.nsdk.tool.NSdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取会员信息的请求数据
 *
 */
public class NSVipReqBean {

    // 游戏ID
    private String gameId;
    private String channel;
    private String userId;
    private String sid;
    private String ext;
    private String version;
    private String sign;

    {
        // Runs on every construction, before any constructor body, so each bean holds the app id,
        // channel and SDK version current at its creation.
        gameId = ApiUrls.appinfo.appId;
        channel = NSdk.getInstance().getChannel();
        version = NSdk.getInstance().getSdkVersion();
    }


    /***
     * 组装获取会员信息的请求并签名
     *
     * @return json，组装失败时为空字符串
     */
    public String toJson(String sid, String userId) {
        this.sid = sid;
        this.userId = userId;
        // The signature source is gameId|channel|userId|sid|version|appKey in exactly this order;
        // the app key is signed but never put into the JSON, so changing the order, separator or
        // any field value changes the sign.
        String signSource = gameId + "|" + channel + "|"
                + userId + "|" + sid + "|" +
                version + "|" + ApiUrls.appinfo.appKey;
        sign = Md5Util.md5OfBytes(signSource.getBytes());
        JSONObject param = new JSONObject();
        try {
            param.put("gameId", gameId);
            param.put("channel", channel);
            param.put("userId", userId);
            param.put("sid", sid);
            param.put("ext", ext);
            param.put("version", version);
            param.put("sign", sign);
        } catch (JSONException e1) {
            NSdkLogger.getInstance().error("组装获取会员会员信息异常：", e1);
            // On a JSON error an empty string is returned instead of a partially filled object.
            return "";
        }
        return param.toString();
    }
}
