/*
 * Button handler for the notice dialog shown by NoticeQueryTask. A click only dismisses the dialog
 * and starts no further login step.
 */
package com.tordetix.nsdk;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final NoticeQueryTask owner;
    DismissClickListener(NoticeQueryTask task) {
        owner = task;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
