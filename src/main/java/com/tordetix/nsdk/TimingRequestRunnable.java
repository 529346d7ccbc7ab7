/*
 * Calls requestTiming(0) on the SDK. TimingTask posts it to the anti-addiction activity's UI
 * thread.
 */
package com.tordetix.nsdk;

class TimingRequestRunnable implements Runnable {
    final TimingTask task;

    TimingRequestRunnable(TimingTask anchor) {
        task = anchor;
    }

    @Override
    public void run() {
        task.sdk.requestTiming(0);
    }
}
