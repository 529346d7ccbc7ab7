package com.welvaren.plugin.base.login.common;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.data.entity.EmailUserInfo;

/**
 * The account the welcome-back panel offers to bind to: a guest binds to the platform's own email
 * account system ("WattGames"); an email user already has one.
 */
public class LoginAccountManager {

    private static final LoginAccountManager INSTANCE = new LoginAccountManager();

    public static LoginAccountManager getInstance() {
        return INSTANCE;
    }

    /** Whether the logged-in user can still bind an email account. */
    public boolean canBindEmail() {
        EmailUserInfo user = BaseLoginAdapterImpl.getInstance().getUserInfo();
        return user != null && user.temp;
    }

    public String getChannel() {
        return canBindEmail() ? "WattGames" : "";
    }
}
