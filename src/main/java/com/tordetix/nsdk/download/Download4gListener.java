/*
 * Dialog button handler for the mobile-data confirmation: on click it hands its stored context and
 * update info to the shared UpdateDownloader to start the download, then records a log entry.
 */
package com.tordetix.nsdk.download;

import android.content.Context;
import android.content.DialogInterface;

import com.tordetix.nsdk.bean.NSUpdateInfo;
import com.tordetix.nsdk.tool.NSdkLogger;

class Download4gListener implements DialogInterface.OnClickListener {
    final UpdateDialogs dialogs;
    final Context context;
    final NSUpdateInfo info;

    Download4gListener(UpdateDialogs dialogs, Context context, NSUpdateInfo info) {
        this.dialogs = dialogs;
        this.context = context;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // startDownload casts this context to Activity, so the dialog must have been built from an
        // Activity.
        UpdateDownloader.getInstance().startDownload(this.context, this.info);
        NSdkLogger.getInstance().infoAndRecord("开始下载 - 4G");
    }

}
