/*
 * Runs on the handler's thread after LogSubmitThread finishes and logs the returned code and
 * message through NSdkLogger.infoAndRecord.
 */
package com.tordetix.nsdk.tool;

class LogSubmitCallback implements Runnable {
    final LogSubmitThread thread;
    final HttpResult result;

    LogSubmitCallback(final LogSubmitThread thread, final HttpResult result) {
        this.thread = thread;
        this.result = result;
    }

    @Override
    public void run() {
        NSdkLogger.getInstance().infoAndRecord("-->submitLog code： "+result.code+"message："+result.message);
    }
}
