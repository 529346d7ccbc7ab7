/*
 * Google sign-in: login starts GoogleSignIn.signIn and, through answer, reports the token under
 * googleToken with code 0, or -2 cancel when the token is null.
 */
package com.welvaren.base.plugin.base.social.login;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.welvaren.base.plugin.base.social.login.base.PlatformLogin;
import com.welvaren.third.callback.ThirdCallback;

public class GoogleLogin extends PlatformLogin {

    public GoogleLogin() {
        super("google");
    }

    @Override
    public void login(Context context, ThirdCallback callback) {
        GoogleSignIn.signIn(context, token -> answer(callback, "googleToken", token));
    }
}
