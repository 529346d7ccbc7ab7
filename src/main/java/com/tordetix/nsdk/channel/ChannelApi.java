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
    void init(final Activity p0, final Map<String, String> p1, final Bundle p2);
    
    void login(final Activity p0);
    
    void pay(final Activity p0, final NSPayInfo p1);
    
    void queryRealName(final Activity p0, final NSRealNameInfo p1);
    
    void exit(final Activity p0);
    
    void logout(final Activity p0);
    
    void accountSwitch(final Activity p0);

    void commonEvent(Activity activity, CommonEvent commonEvent, HashMap<String, Object> data);

    ExtComponent getNSExtComponent();
    
    void hideToolBar(final Activity p0);
    
    void showToolBar(final Activity p0);
    
    void platform(final Activity p0);

    void setAntiAddictGameStart();

    void setAntiAddictGameEnd();

    void reportAntiAddictExecute(final NSAntiAddictRet p0, long l);

    void reportEvent(Activity activity, String str, NSLogType type, boolean sub, int level);
}
