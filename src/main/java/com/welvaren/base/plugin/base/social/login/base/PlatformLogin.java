package com.welvaren.base.plugin.base.social.login.base;

import android.content.Context;
import android.os.Bundle;

import com.welvaren.net.DialogError;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.common.ThirdTokens;
import com.welvaren.utils.Ut;

/** One social sign-in on the login screens, switched by the key the game config gives it. */
public abstract class PlatformLogin {

    /** From the game config: "yes"/"no", or an app id; empty until the config arrives. */
    public String key = "";

    private final String platformName;

    protected PlatformLogin(String platformName) {
        this.platformName = platformName;
    }

    /** The sign-in's own setup; the providers here need none. */
    public void init(Context context) {
    }

    /** On when the game config gave a key other than "no". */
    public boolean isEnabled() {
        return !Ut.isStringEmpty(key) && !"no".equalsIgnoreCase(key);
    }

    public String getPlatformName() {
        return platformName;
    }

    /** The provider's sign-in: the callback hears 0 with the provider's token, -2 cancelled, -1 failed. */
    public abstract void login(Context context, ThirdCallback callback);

    /** A provider's answer: its token under the name given, or cancel when it gave none. */
    protected static void answer(ThirdCallback callback, String name, String token) {
        if (token == null) {
            callback.onCallback(-2, "cancel", null);
        } else {
            callback.onCallback(0, "", new ThirdTokens().put(name, token));
        }
    }

    /** A web sign-in's (WebLoginDialog's) end as the callback hears it: the "token" value the page ends with. */
    protected static WelvarenDialogListener webListener(final ThirdCallback callback, final String name) {
        return new WelvarenDialogListener() {
            @Override
            public void onComplete(Bundle values) {
                answer(callback, name, values.getString("token"));
            }

            @Override
            public void onWelvarenException(WelvarenException e) {
                callback.onCallback(-1, e.getMessage(), null);
            }

            @Override
            public void onError(DialogError e) {
                callback.onCallback(-1, e.getMessage(), null);
            }

            @Override
            public void onCancel() {
                callback.onCallback(-2, "cancel", null);
            }
        };
    }
}
