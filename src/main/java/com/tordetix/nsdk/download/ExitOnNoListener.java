/*
 * Click handler for the mobile-data dialog's negative button: it ends the app at once by killing
 * its own process.
 */
package com.tordetix.nsdk.download;

import android.content.DialogInterface;

class ExitOnNoListener implements DialogInterface.OnClickListener {
    final UpdateDialogs dialogs;

    ExitOnNoListener(UpdateDialogs dialogs) {
        this.dialogs = dialogs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
