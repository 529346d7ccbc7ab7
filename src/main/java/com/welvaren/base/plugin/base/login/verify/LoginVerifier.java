package com.welvaren.base.plugin.base.login.verify;

import android.content.Context;

/**
 * The check before a guest login. The game config names no verification service, so it answers
 * onNoVerify and the guest login goes on.
 */
public class LoginVerifier {

    public interface Listener {
        void onLoadErr(String msg);

        void onVerifySuc(String type, String msg, String token, String code, String extra, String json);

        void onVerifyFail(String msg, String code, String json);

        void onVerifyCancel(String msg);

        void onNoVerify(String msg);
    }

    public static void verify(Context context, Listener listener) {
        listener.onNoVerify("no verification configured");
    }
}
