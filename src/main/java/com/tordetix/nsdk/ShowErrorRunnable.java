/*
 * Posted to the UI thread when a verification code is rejected. It only writes the server message
 * to the SDK log.
 */
package com.tordetix.nsdk;

class ShowErrorRunnable implements Runnable {
    final SubmitVerifyCodeResponseHandler parent;
    final String message;

    ShowErrorRunnable(SubmitVerifyCodeResponseHandler holder, String text) {
        parent = holder;
        message = text;
    }

    @Override
    public void run() {
        parent.task.sdk.logger.infoAndRecord(message);
    }
}
