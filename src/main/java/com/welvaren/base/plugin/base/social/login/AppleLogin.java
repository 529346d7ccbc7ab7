/*
 * Apple sign-in through a web page: login opens a WebLoginDialog on the server's Apple auth URL
 * with this app's client id in the query. The page's "token" value then reaches the callback as
 * appleToken through webListener, with -1 on an error and -2 on a cancel.
 */
package com.welvaren.base.plugin.base.social.login;

import android.content.Context;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.utils.WebLoginDialog;
import com.welvaren.base.plugin.base.social.login.base.PlatformLogin;
import com.welvaren.third.callback.ThirdCallback;

public class AppleLogin extends PlatformLogin {

    public AppleLogin() {
        super("apple");
    }

    @Override
    public void login(Context context, ThirdCallback callback) {
        // Apple signs in on the server's web page, which ends at user/apple/login_with_token
        new WebLoginDialog(context, ServerUrls.sAppleAuthUrl + "?client_id=" + AppInfo.getInstance().getClientId(),
                webListener(callback, "appleToken")).show("Apple");
    }
}
