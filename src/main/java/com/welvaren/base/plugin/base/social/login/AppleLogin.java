package com.welvaren.base.plugin.base.social.login;

import com.welvaren.base.plugin.base.social.login.base.PlatformLogin;

public class AppleLogin extends PlatformLogin {

    public AppleLogin() {
        super("apple");
    }
}
