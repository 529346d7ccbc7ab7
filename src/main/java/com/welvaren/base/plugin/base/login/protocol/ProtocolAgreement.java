package com.welvaren.base.plugin.base.login.protocol;

import android.content.Context;

/** Whether the player agreed to the terms in the protocol dialog; kept across starts. */
public class ProtocolAgreement {

    private static final String PREFS = "welvaren_protocol";

    public static void setAgreed(Context context, boolean agreed) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("agreed", agreed).apply();
    }

    public static boolean isAgreed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("agreed", false);
    }
}
