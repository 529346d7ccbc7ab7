package com.welvaren.base.plugin.base.social.login;

import com.welvaren.base.plugin.base.social.login.base.PlatformLogin;

public class TwitterLogin extends PlatformLogin {

    public TwitterLogin() {
        super("twitter");
    }
}
