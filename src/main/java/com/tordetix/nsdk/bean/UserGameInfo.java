/*
 * Gathers user and game identifiers as public strings and writes them through toJson into a flat
 * JSON object.
 */
package com.tordetix.nsdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据SDK上报的用户与游戏信息
 */
public class UserGameInfo {
    public String serverId;
    public String userAccount;
    public String userId;
    public String roleId;
    public String registerChannel;
    public String loginChannel;
    public String registerTime;
    public String gameId;
    public String gameVersion;
    public String sdkVersion;
    public String gameClientVersion;

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // Keys match the field names; a null field is dropped, because put removes the key
            // when given null.
            json.put("serverId", serverId).put("userAccount", userAccount).put("userId", userId)
                    .put("roleId", roleId).put("registerChannel", registerChannel).put("loginChannel", loginChannel)
                    .put("registerTime", registerTime).put("gameId", gameId).put("gameVersion", gameVersion)
                    .put("sdkVersion", sdkVersion).put("gameClientVersion", gameClientVersion);
        } catch (JSONException e) {
            // Returns an empty object instead of throwing when any put fails.
            return "{}";
        }
        return json.toString();
    }
}
