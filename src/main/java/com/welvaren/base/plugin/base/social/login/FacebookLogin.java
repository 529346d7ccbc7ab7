/*
 * Facebook sign-in: login passes the config key to LoginManager.logIn and reports the token as
 * facebookToken with code 0, or -2 cancel when none comes.
 */
package com.welvaren.base.plugin.base.social.login;

import android.content.Context;

import com.facebook.login.LoginManager;
import com.welvaren.base.plugin.base.social.login.base.PlatformLogin;
import com.welvaren.third.callback.ThirdCallback;

public class FacebookLogin extends PlatformLogin {

    public FacebookLogin() {
        super("facebook");
    }

    @Override
    public void login(Context context, ThirdCallback callback) {
        LoginManager.logIn(context, key, token -> answer(callback, "facebookToken", token));
    }
}
