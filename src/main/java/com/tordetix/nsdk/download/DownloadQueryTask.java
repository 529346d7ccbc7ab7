/*
 * Each run reports progress and then reposts itself 500 ms later on the downloader's handler,
 * until clearHandlerMessages removes it.
 */
package com.tordetix.nsdk.download;

class DownloadQueryTask implements Runnable {

    final AppUpdateDownloader downloader;

    DownloadQueryTask(AppUpdateDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        downloader.reportProgress();
        downloader.handler.postDelayed(downloader.queryTask, 500);
        downloader.logger.log("downLoadHandler");
    }
}
