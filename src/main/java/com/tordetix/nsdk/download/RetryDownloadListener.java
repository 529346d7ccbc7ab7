/*
 * Click handler for the re-download button of the damaged-package dialog: it deletes the old APK
 * at the stored path, then enqueues a fresh download through the shared downloader.
 */
package com.tordetix.nsdk.download;

import android.content.DialogInterface;

class RetryDownloadListener implements DialogInterface.OnClickListener {
    final UpdateDialogs dialogs;
    final String apkPath;

    RetryDownloadListener(UpdateDialogs dialogs, String apkPath) {
        this.dialogs = dialogs;
        this.apkPath = apkPath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadHelper.deleteOldApk(this.apkPath);
        UpdateDownloader.getInstance().enqueueDownload();
    }
}
