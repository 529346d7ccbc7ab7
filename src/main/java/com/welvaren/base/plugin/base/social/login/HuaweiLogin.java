/*
 * Huawei sign-in: login starts AccountAuthManager.signIn and reports its token under huaWeiToken,
 * spelled with that capital W, with code 0. A null token becomes -2 cancel.
 */
package com.welvaren.base.plugin.base.social.login;

import android.content.Context;

import com.huawei.hms.support.account.AccountAuthManager;
import com.welvaren.base.plugin.base.social.login.base.PlatformLogin;
import com.welvaren.third.callback.ThirdCallback;

public class HuaweiLogin extends PlatformLogin {

    public HuaweiLogin() {
        super("huawei");
    }

    @Override
    public void login(Context context, ThirdCallback callback) {
        AccountAuthManager.signIn(context, token -> answer(callback, "huaWeiToken", token));
    }
}
