/*
 * Posted by DialogChromeClient to the dialog's handler. It sets the progress bar to the value
 * captured at posting time, if the bar exists.
 */
package com.tordetix.nsdk.tool;

class ProgressUpdater implements Runnable {

    final DialogChromeClient chromeClient;
    final int progress;

    ProgressUpdater(DialogChromeClient chromeClient, int progress) {
        this.chromeClient = chromeClient;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (chromeClient.dialog.progressBar != null) {
            chromeClient.dialog.progressBar.setProgress(progress);
        }
    }
}
