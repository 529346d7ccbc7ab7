package com.welvaren.base.plugin.base.init;

import android.content.Context;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.social.PlatformManager;
import com.welvaren.net.SsjjHaiWaiParams;

/** The init stages every welvaren init adapter runs before its own work. */
public class BaseInitSdkAdapter {

    /** Registers the social logins, before the game config request, so its keys find them. */
    public void init(Context context, SsjjHaiWaiParams param) {
        PlatformManager.getInstance().init(context);
    }

    /** Loads the local config, then builds the server URLs from it. */
    public void applicationInit(Context context, SsjjHaiWaiParams param) {
        WelvarenLocalConfig.init(context);
        ServerUrls.init();
    }

    public void initAfterLoginFinished(Context context) {
    }

    public void release() {
    }
}
