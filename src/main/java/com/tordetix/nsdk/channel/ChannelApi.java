/*
 * Contract that every channel implements. It covers initialization, login, logout, account
 * switching, payment, real-name query and exit, along with toolbar and platform display. It also
 * covers anti-addiction timing and reporting, generic events and event logging. BaseChannel
 * supplies default bodies for several of these methods and leaves the rest to its subclasses.
 */
package com.tordetix.nsdk.channel;

import android.app.Activity;
import android.os.Bundle;

import com.tordetix.nsdk.CommonEvent;
import com.tordetix.nsdk.NSLogType;
import com.tordetix.nsdk.bean.NSAntiAddictRet;
import com.tordetix.nsdk.bean.NSPayInfo;
import com.tordetix.nsdk.bean.NSRealNameInfo;

import java.util.HashMap;
import java.util.Map;

public interface ChannelApi
{
    void init(final Activity activity, final Map<String, String> params, final Bundle bundle);
    
    void login(final Activity activity);
    
    void pay(final Activity activity, final NSPayInfo payInfo);
    
    void queryRealName(final Activity activity, final NSRealNameInfo realNameInfo);
    
    void exit(final Activity activity);
    
    void logout(final Activity activity);
    
    void accountSwitch(final Activity activity);

    void commonEvent(Activity activity, CommonEvent commonEvent, HashMap<String, Object> data);

    ExtComponent getNSExtComponent();
    
    void hideToolBar(final Activity activity);
    
    void showToolBar(final Activity activity);
    
    void platform(final Activity activity);

    void setAntiAddictGameStart();

    void setAntiAddictGameEnd();

    void reportAntiAddictExecute(final NSAntiAddictRet ret, long stamp);

    void reportEvent(Activity activity, String content, NSLogType type, boolean result, int count);
}
