/*
 * Carries one game role's details as public string fields and writes them with toJson into a flat
 * JSON object keyed by the field names.
 */
package com.tordetix.nsdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏角色信息（submitGameInfo）；dataType：0选服，1进入游戏，2创建角色，3角色升级
 */
public class NSRoleInfo {
    public String uid;
    public String dataType;
    public String zoneId;
    public String zoneName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String roleCtime;
    public String roleLevelMtime;
    public String gameVersion;
    public String gameClientVersion;
    public String userName;
    public String ext;

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so fields left unset are absent
            // from the output rather than written as null.
            json.put("uid", uid).put("dataType", dataType).put("zoneId", zoneId).put("zoneName", zoneName)
                    .put("roleId", roleId).put("roleName", roleName).put("roleLevel", roleLevel)
                    .put("roleCtime", roleCtime).put("roleLevelMtime", roleLevelMtime)
                    .put("gameVersion", gameVersion).put("gameClientVersion", gameClientVersion)
                    .put("userName", userName).put("ext", ext);
        } catch (JSONException e) {
            // Any JSONException from the chain yields an empty object instead of a partial one.
            return "{}";
        }
        return json.toString();
    }
}
