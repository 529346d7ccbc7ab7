/*
 * When run, sets the sdk's loginInProgress flag back to false.
 */
package com.tordetix.nsdk;

class ClearBusyRunnable implements Runnable {

    final NSdk sdk;

    ClearBusyRunnable(NSdk nsdk) {
        sdk = nsdk;
    }

    @Override
    public void run() {
        sdk.loginInProgress = false;
    }
}
