/*
 * Posted to the UI thread on a failed login status. It only writes the server message to the SDK
 * log.
 */
package com.tordetix.nsdk;

class ShowMessageRunnable implements Runnable {
    final LoginResponseHandler parent;
    final String message;

    ShowMessageRunnable(LoginResponseHandler holder, String text) {
        parent = holder;
        message = text;
    }

    @Override
    public void run() {
        parent.task.sdk.logger.infoAndRecord(message);
    }
}
