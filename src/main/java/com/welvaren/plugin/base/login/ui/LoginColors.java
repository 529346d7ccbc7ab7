package com.welvaren.plugin.base.login.ui;

/** The login screens' theme colour, plain and pressed. */
public class LoginColors {

    public static int primaryColor() {
        return 0xFFFF6C00;
    }

    public static int pressedColor() {
        return 0xFFD95B00;
    }
}
