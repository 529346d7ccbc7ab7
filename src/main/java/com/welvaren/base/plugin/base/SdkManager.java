package com.welvaren.base.plugin.base;

import android.content.Context;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.data.entity.EmailUserInfo;
import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.sdk.assistant.ResourceUtil;
import com.welvaren.plugin.assistant.sdk.assistant.Urls;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;

import org.json.JSONObject;

/**
 * Joins the welvaren plugins' own services to init and login. A service that has nothing to do
 * at that step has an empty method.
 */
public class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    /** The pay plugin's local config. */
    public void initPayConfig(Context context) {
    }

    /** The customer service's init. */
    public void initCustomerService(Context context) {
        Urls.init();
        ResourceUtil.init(context);
    }

    /** The event log's init. */
    public void initEvent(Context context) {
    }

    /** The pay plugin's server config, after login. */
    public void getThirdPayServerConfig(Context context) {
        PayManager.getInstance().loadConfig(context);
    }

    /** The logged-in user; null before login. */
    public EmailUserInfo getUserInfo() {
        return BaseLoginAdapterImpl.getInstance().getUserInfo();
    }

    /** The assistant's user info, after login. */
    public void updateUserInfoToAssistant() {
        EmailUserInfo user = BaseLoginAdapterImpl.getInstance().getUserInfo();
        AssistantManager.getInstance().setUser(user.uid, user.userName, user.temp);
    }

    /** The app info other plugins keep, after login. */
    public void updateAppInfoToSDK() {
    }

    /** The customer-service kinds in the game config. */
    public void parseCustomerServiceTypeData(Context context, JSONObject config) {
    }
}
