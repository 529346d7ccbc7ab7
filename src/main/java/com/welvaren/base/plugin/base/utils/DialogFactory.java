package com.welvaren.base.plugin.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/** The SDK's full-screen dialogs. */
public class DialogFactory {

    /** A dialog with no title over the whole screen, animated with the style of that name in pkg (none if missing). */
    public static Dialog createDialog(Context context, String style, String pkg) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        int animation = context.getResources().getIdentifier(style, "style", pkg);
        if (animation != 0) {
            window.setWindowAnimations(animation);
        }
        return dialog;
    }
}
