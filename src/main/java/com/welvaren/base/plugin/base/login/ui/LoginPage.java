package com.welvaren.base.plugin.base.login.ui;

/** The pages of the login dialog; each page's root view carries its page as tag. */
public enum LoginPage {
    LOGIN, WELCOME_BACK
}
