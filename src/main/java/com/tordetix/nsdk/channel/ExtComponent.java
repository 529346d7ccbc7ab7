/*
 * Subclasses must implement role submission; the two getters return null unless overridden, so
 * only a channel with its own value needs to override them.
 */
package com.tordetix.nsdk.channel;

import android.app.Activity;

import com.tordetix.nsdk.bean.NSRoleInfo;

/**
 * 渠道扩展：渠道可改写渠道串与appId（返回null时用SDK的默认值），并上报角色信息
 */
public abstract class ExtComponent {
    public abstract void submitLoginGameRole(Activity activity, NSRoleInfo roleInfo);

    public String getCurrentChannel() {
        return null;
    }

    public String getCurrentAppId() {
        return null;
    }
}
