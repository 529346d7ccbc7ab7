package com.welvaren.base.plugin.base;

import com.welvaren.base.plugin.base.init.data.AppInfo;

/** Which game this plugin serves: its welvaren client id (set before the local config loads). */
public class PluginIdentity {

    public static String getId() {
        return AppInfo.getInstance().getClientId();
    }
}
