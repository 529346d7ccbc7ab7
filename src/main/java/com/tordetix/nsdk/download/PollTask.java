/*
 * One polling step of the downloader's progress loop.
 */
package com.tordetix.nsdk.download;

class PollTask implements Runnable {
    final UpdateDownloader owner;

    PollTask(UpdateDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.queryProgress();
        // Reposting after queryProgress means the progress message is queued first, so a terminal
        // status can clear this pending post and stop the loop.
        this.owner.handler.postDelayed(this.owner.pollTask, 500L);
        this.owner.logger.infoAndRecord("downLoadHandler");
    }
}
