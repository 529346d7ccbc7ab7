package com.tordetix.nsdk;

/**
 * Sets loginInProgress back to false when run, the same as ClearBusyRunnable.
 */
class ResetBusyRunnable implements Runnable {

    final NSdk sdk;

    ResetBusyRunnable(NSdk nsdk) {
        sdk = nsdk;
    }

    @Override
    public void run() {
        sdk.loginInProgress = false;
    }
}
