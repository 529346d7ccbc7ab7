package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/** Fits the login screens' button labels to their buttons in every language. */
public class LoginButtonHelper {

    /** With singleLine, each label stays on one line and ends in "…" when too long. Null views are skipped. */
    public static void adaptViews(Context context, boolean singleLine, View... views) {
        for (View view : views) {
            if (view instanceof TextView && singleLine) {
                ((TextView) view).setMaxLines(1);
                ((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }
}
