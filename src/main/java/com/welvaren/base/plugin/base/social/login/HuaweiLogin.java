package com.welvaren.base.plugin.base.social.login;

import com.welvaren.base.plugin.base.social.login.base.PlatformLogin;

public class HuaweiLogin extends PlatformLogin {

    public HuaweiLogin() {
        super("huawei");
    }
}
