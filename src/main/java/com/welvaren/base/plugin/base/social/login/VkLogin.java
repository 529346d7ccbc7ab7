package com.welvaren.base.plugin.base.social.login;

import com.welvaren.base.plugin.base.social.login.base.PlatformLogin;

public class VkLogin extends PlatformLogin {

    public VkLogin() {
        super("vk");
    }
}
