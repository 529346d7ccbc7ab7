package com.welvaren.base.plugin.base.login.view.logout.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The logout confirmation: the subclass builds the body (createView) and puts its two buttons in
 * btnClose and btnLogout; show puts the body in a dialog over the game and wires the buttons.
 */
public abstract class BaseLogoutView {

    public interface Listener {
        void onLogout();

        void onClose();
    }

    protected final Context mContext;
    protected View btnClose;
    protected View btnLogout;

    public BaseLogoutView(Context context) {
        mContext = context;
    }

    public abstract ViewGroup createView(Context context, String imageUrl);

    /** Back and the close button answer onClose; the logout button answers onLogout. */
    public Dialog show(String imageUrl, final Listener listener) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createView(mContext, imageUrl));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setOnCancelListener(d -> listener.onClose());
        btnClose.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClose();
        });
        btnLogout.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onLogout();
        });
        dialog.show();
        return dialog;
    }
}
