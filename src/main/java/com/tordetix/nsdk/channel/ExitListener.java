package com.tordetix.nsdk.channel;

import android.content.DialogInterface;

class ExitListener implements DialogInterface.OnClickListener
{
    final BaseChannel channel;

    ExitListener(final BaseChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
        this.channel.nsdk.onExitCallBack(51, null);
    }
}
