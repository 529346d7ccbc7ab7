package com.welvaren.plugin.assistant;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.utils.Ut;

import java.util.Map;

/** The assistant's view of the player: the logged-in user and the role the game last named. */
public class AssistantManager {

    /** The logged-in user; accessToken and expiresIn come from a bind. */
    public static class UserInfo {
        public String uid = "";
        public String userName = "";
        public String accessToken = "";
        public String expiresIn = "";
        public boolean temp;
    }

    private static final AssistantManager INSTANCE = new AssistantManager();

    private UserInfo mUserInfo = new UserInfo();
    private String mServerId = "";
    private String mRoleId = "";

    public static AssistantManager getInstance() {
        return INSTANCE;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /** A new login: its user, with no bind token yet. */
    public void setUser(String uid, String userName, boolean temp) {
        mUserInfo = new UserInfo();
        mUserInfo.uid = uid;
        mUserInfo.userName = userName;
        mUserInfo.temp = temp;
    }

    public void setRole(String serverId, String roleId) {
        mServerId = serverId == null ? "" : serverId;
        mRoleId = roleId == null ? "" : roleId;
    }

    /** The params an assistant page gets: welvaren's common params, the user and the role. */
    public String getUrlParams() {
        Map<String, String> params = AppInfo.getInstance().getCommonParams("");
        params.put("uid", mUserInfo.uid);
        params.put("username", mUserInfo.userName);
        params.put("server_id", mServerId);
        params.put("role_id", mRoleId);
        return Ut.encodeUrl(params);
    }
}
