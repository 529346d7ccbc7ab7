/*
 * Dialog button handler. A click exits the app through the NSdkApplication singleton, whatever
 * button index it gets.
 */
package com.tordetix.nsdk;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {

    final NSdk sdk;

    ExitClickListener(NSdk nsdk) {
        sdk = nsdk;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        NSdkApplication.getInstance().exit();
    }
}
