package com.welvaren.base.plugin.base.social.login;

import com.welvaren.base.plugin.base.social.login.base.PlatformLogin;

public class GoogleLogin extends PlatformLogin {

    public GoogleLogin() {
        super("google");
    }
}
