/*
 * Builds dialogs with no title bar and a transparent window background, so the view that
 * setContentView adds later draws with no frame of its own. setContentView then makes the back
 * press and a tap outside either both close the dialog or both leave it open.
 */
package com.welvaren.base.plugin.base.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/** Plain dialogs over an activity: no title, a clear window, the content built in code. */
public class DialogHelper {

    public static Dialog createDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        // requestWindowFeature has to come before any content is added, which is why the title is
        // removed here and not in setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    public static void setContentView(Activity activity, Dialog dialog, View content, boolean cancelable) {
        dialog.setContentView(content);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }
}
