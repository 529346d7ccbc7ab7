package com.welvaren.base.plugin.base.login.notice;

import android.app.AlertDialog;
import android.content.Context;

import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;

/**
 * The server's notice about the account it was asked to log in (code 206, e.g. the account is
 * being deleted): the player cancels the login, or goes on, which logs in with the notice's token.
 */
public class LoginNoticeDialog {

    public interface Listener {
        void onCancelLogin();

        void onContinueLogin();
    }

    public static void show(final Context context, String msg, final String oauthToken, final Listener listener) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton(StringResources.getString("取消"), (dialog, which) -> listener.onCancelLogin())
                .setPositiveButton(StringResources.getString("繼續登入"), (dialog, which) -> {
                    BaseLoginAdapterImpl.getInstance().restoreLogin(context, oauthToken);
                    listener.onContinueLogin();
                })
                .show();
    }
}
