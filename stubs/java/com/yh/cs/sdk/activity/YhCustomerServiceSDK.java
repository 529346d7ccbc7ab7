/*
 * Stand-in for the in-house customer-service SDK (com.yh.cs.sdk, not served by any registry): the real one opens the
 * customer-service screens. This one keeps what init gives it and answers launch through its callback: 0 with the
 * kept player and VIP values once initialised, -1 before.
 */
package com.yh.cs.sdk.activity;

import android.app.Activity;

import com.yh.cs.sdk.tool.RequestHelper;

public class YhCustomerServiceSDK {
    private static YhCustomerServiceSDK instance;
    private String player;

    public static YhCustomerServiceSDK getInstance() {
        if (instance == null) {
            instance = new YhCustomerServiceSDK();
        }
        return instance;
    }

    public void initSDKWithGameId(int gameId, int channel, String serverId, String roleId, String roleName,
                                  String account, String callBackUrl) {
        player = "game=" + gameId + "&channel=" + channel + "&server=" + serverId + "&role=" + roleId
                + "&name=" + roleName + "&account=" + account + "&callback=" + callBackUrl + "&keyed=" + (RequestHelper.key != null);
    }

    public void lanuchCustomerService(int currVipLevel, int vipLevel, boolean showFeedback, Activity activity,
                                      YhCallbackListener<String> listener) {
        if (player == null) {
            listener.callback(-1, "customer service not initialised");
        } else {
            listener.callback(0, player + "&level=" + currVipLevel + "&vip=" + vipLevel + "&feedback=" + showFeedback);
        }
    }
}
