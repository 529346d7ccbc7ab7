/*
 * Adds one to accumulatedSeconds, then posts antiAddictEndTask on mainHandler to run 1000 ms
 * later.
 */
package com.tordetix.nsdk;

class TimingTickRunnable implements Runnable {
    final NSdk sdk;

    TimingTickRunnable(NSdk instance) {
        sdk = instance;
    }

    @Override
    public void run() {
        sdk.accumulatedSeconds++;
        sdk.mainHandler.postDelayed(sdk.antiAddictEndTask, 1000);
    }
}
