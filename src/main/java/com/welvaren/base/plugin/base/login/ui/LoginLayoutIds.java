package com.welvaren.base.plugin.base.login.ui;

import android.graphics.Color;
import android.view.View;

/** View ids, sizes (dp) and colours the login pages share. */
public class LoginLayoutIds {

    public static final int tabLayoutId = View.generateViewId();
    public static final int contentLayoutId = View.generateViewId();
    public static final int rootLayoutId = View.generateViewId();

    /** The saved-account popup's side margins, inside the card. */
    public static final float popupLeftMargin = 16F;
    public static final float popupRightMargin = 16F;

    public static final int unselectedTextColor = 0xFFB4B4B4;
    /** The web sign-in dialog's title and close label. */
    public static final int textColor = Color.WHITE;

    /** The logout dialog. */
    public static final float landscapeWidth = 400F;
    public static final float landscapeHeight = 320F;
    public static final float portraitHeight = 340F;
}
