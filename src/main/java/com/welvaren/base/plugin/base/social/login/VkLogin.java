/*
 * VK sign-in: login calls VK.login and reports the token as vkToken with code 0, or -2 cancel when
 * the token is null.
 */
package com.welvaren.base.plugin.base.social.login;

import android.content.Context;

import com.vk.api.sdk.VK;
import com.welvaren.base.plugin.base.social.login.base.PlatformLogin;
import com.welvaren.third.callback.ThirdCallback;

public class VkLogin extends PlatformLogin {

    public VkLogin() {
        super("vk");
    }

    @Override
    public void login(Context context, ThirdCallback callback) {
        VK.login(context, token -> answer(callback, "vkToken", token));
    }
}
