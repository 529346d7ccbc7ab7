package com.welvaren.plugin.assistant.sdk.assistant.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/** The assistant's dialogs: no title, over the game. */
public class DialogFactory {

    public static Dialog create(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
