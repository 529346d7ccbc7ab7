/*
 * Dismisses the exit dialog first, then reports code 50 with a null payload through the channel's
 * nsdk; it does not end the process itself.
 */
package com.tordetix.nsdk.channel;

import android.content.DialogInterface;

/**
 * 退出确认框的“退出”：回调50，由游戏结束自身
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    final BaseChannel channel;

    ExitConfirmListener(final BaseChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
        this.channel.nsdk.onExitCallBack(50, null);
    }
}
