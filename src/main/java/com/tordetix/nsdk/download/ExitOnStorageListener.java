/*
 * Click handler for the low-storage dialog's only button: it ends the app at once by killing its
 * own process.
 */
package com.tordetix.nsdk.download;

import android.content.DialogInterface;

class ExitOnStorageListener implements DialogInterface.OnClickListener {
    final UpdateDialogs dialogs;

    ExitOnStorageListener(UpdateDialogs dialogs) {
        this.dialogs = dialogs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
