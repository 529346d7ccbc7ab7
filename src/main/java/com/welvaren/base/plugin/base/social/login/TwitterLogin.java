package com.welvaren.base.plugin.base.social.login;

import android.content.Context;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.utils.WebLoginDialog;
import com.welvaren.base.plugin.base.social.login.base.PlatformLogin;
import com.welvaren.third.callback.ThirdCallback;

public class TwitterLogin extends PlatformLogin {

    public TwitterLogin() {
        super("twitter");
    }

    @Override
    public void login(Context context, ThirdCallback callback) {
        // the page ends at the "welvaren<client id>" callback (WebLoginDialog logs in), or at the redirect site
        new WebLoginDialog(context, ServerUrls.sTwitterAuthUrl + "?client_id=" + AppInfo.getInstance().getClientId(),
                webListener(callback, "twitterToken")).show("Twitter");
    }
}
