package com.welvaren.base.plugin.base.social.login;

import com.welvaren.base.plugin.base.social.login.base.PlatformLogin;

public class FacebookLogin extends PlatformLogin {

    public FacebookLogin() {
        super("facebook");
    }
}
