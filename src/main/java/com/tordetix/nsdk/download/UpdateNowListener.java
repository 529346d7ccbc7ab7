/*
 * Click handler for the "update now" button of the update prompt. It reads the network type, then
 * either shows the mobile-data confirmation, starts the download through the shared downloader, or
 * shows the network-error dialog.
 */
package com.tordetix.nsdk.download;

import android.content.Context;
import android.content.DialogInterface;

import com.tordetix.nsdk.bean.NSUpdateInfo;
import com.tordetix.nsdk.tool.NSdkLogger;

class UpdateNowListener implements DialogInterface.OnClickListener {
    final UpdateDialogs dialogs;
    final Context context;
    final NSUpdateInfo info;

    UpdateNowListener(UpdateDialogs dialogs, Context context, NSUpdateInfo info) {
        this.dialogs = dialogs;
        this.context = context;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A type of 4 leads to the confirmation dialog, 1 starts the download at once, and any
        // other value shows the error dialog, whose retry repeats this same check.
        if (DownloadHelper.getNetworkType(this.context) == 4) {
            NSdkLogger.getInstance().infoAndRecord("当前网络状态- 4G");
            this.dialogs.showMobileDataDialog(this.context, this.info);
        } else if (DownloadHelper.getNetworkType(this.context) == 1) {
            NSdkLogger.getInstance().infoAndRecord("当前网络状态- wifi");
            UpdateDownloader.getInstance().startDownload(this.context, this.info);
        } else {
            this.dialogs.showNetworkErrorDialog(this.context, this.info);
        }
    }
}
