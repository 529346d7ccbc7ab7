package com.welvaren.base.plugin.base.social.login.base;

import android.content.Context;

import com.welvaren.utils.Ut;

/** One social sign-in on the login screens, switched by the key the game config gives it. */
public abstract class PlatformLogin {

    /** From the game config: "yes"/"no", or an app id; empty until the config arrives. */
    public String key = "";

    private final String platformName;

    protected PlatformLogin(String platformName) {
        this.platformName = platformName;
    }

    /** The sign-in's own setup. The social sign-in part fills it. */
    public void init(Context context) {
    }

    /** On when the game config gave a key other than "no". */
    public boolean isEnabled() {
        return !Ut.isStringEmpty(key) && !"no".equalsIgnoreCase(key);
    }

    public String getPlatformName() {
        return platformName;
    }
}
