package com.tordetix.nsdk;

import android.app.Activity;
import android.os.Bundle;

import com.tordetix.nsdk.bean.NSAntiAddictRet;
import com.tordetix.nsdk.bean.NSPayInfo;
import com.tordetix.nsdk.bean.NSRealNameInfo;
import com.tordetix.nsdk.channel.BaseChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * A channel plugin that keeps BaseChannel's defaults (exit dialog, tool bar, platform) and answers init at once.
 * Tests name it in PluginRegistry where they need an initialised SDK without the real channel plugin.
 */
public class DefaultChannel extends BaseChannel {
    @Override
    public void init(Activity activity, Map<String, String> params, Bundle bundle) {
        nsdk.onInitCallback(10, "ok", SDKState.Inited);
    }

    @Override public void login(Activity activity) { }
    @Override public void logout(Activity activity) { }
    @Override public void commonEvent(Activity activity, CommonEvent event, HashMap<String, Object> data) { }
    @Override public void setAntiAddictGameStart() { }
    @Override public void setAntiAddictGameEnd() { }
    @Override public void reportAntiAddictExecute(NSAntiAddictRet ret, long stamp) { }
    @Override public void reportEvent(Activity activity, String content, NSLogType type, boolean result, int count) { }
    @Override public void queryChannelRealNameStatus(Activity activity, NSRealNameInfo info) { }
    @Override protected void startPay(Activity activity, NSPayInfo payInfo, String orderId, String extend) { }
}
