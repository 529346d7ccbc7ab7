package com.welvaren.base.plugin.base.login.ui.ids;

/**
 * The ids the login pages send their presses under: first the page (loginViewId, welcomeBackViewId),
 * then the button.
 */
public class LoginButtonIds {

    /** The login/register card. */
    public static int loginViewId() {
        return 1;
    }

    public static int termsButtonId() {
        return 101;
    }

    public static int loginTabId() {
        return 102;
    }

    public static int registerTabId() {
        return 103;
    }

    public static int tryButtonId() {
        return 104;
    }

    public static int tryRegisterButtonId() {
        return 105;
    }

    public static int deleteUserId() {
        return 106;
    }

    /** The social panel's close. */
    public static int getCloseAction() {
        return 107;
    }

    /** The welcome-back panel. */
    public static int welcomeBackViewId() {
        return 2;
    }

    public static int getSwitchButton() {
        return 201;
    }

    public static int getContinueButton() {
        return 202;
    }

    public static int getBindEmailButton() {
        return 203;
    }

    public static int getFacebookButton() {
        return 204;
    }

    public static int getGoogleButton() {
        return 205;
    }

    public static int getAppleButton() {
        return 206;
    }

    public static int getHuaweiButton() {
        return 207;
    }
}
