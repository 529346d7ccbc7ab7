/*
 * Handles an exit dialog's cancel button by dismissing the dialog and then reporting code 51, with
 * no data, to the channel's SDK.
 */
package com.tordetix.nsdk.channel;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener
{
    final BaseChannel channel;

    ExitCancelListener(final BaseChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
        this.channel.nsdk.onExitCallBack(51, null);
    }
}
