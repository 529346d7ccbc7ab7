/*
 * Shows one icon, sized by the caller, in a frameless dialog over an activity. create builds the
 * dialog through DialogHelper with the image as its only content, and show displays it.
 */
package com.welvaren.base.plugin.base.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** A pay result shown as its icon (done, waiting, failed) over the activity; a tap closes it. */
public class ResultDialog {

    private final Dialog dialog;

    private ResultDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public static ResultDialog create(Activity activity, Drawable icon, int width, int height) {
        // final, so that the click listener below can dismiss this same dialog.
        final Dialog dialog = DialogHelper.createDialog(activity);
        ImageView image = new ImageView(activity);
        image.setImageDrawable(icon);
        image.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // cancelable is true, so the back press and a tap outside the icon also close it.
        DialogHelper.setContentView(activity, dialog, image, true);
        return new ResultDialog(dialog);
    }

    public void show() {
        dialog.show();
    }
}
