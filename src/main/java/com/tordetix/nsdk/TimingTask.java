/*
 * TimerTask that, on each firing, hands work from the timer thread to antiActivity's UI thread,
 * where requestTiming(0) runs.
 */
package com.tordetix.nsdk;

import java.util.TimerTask;

class TimingTask extends TimerTask {
    final NSdk sdk;

    TimingTask(NSdk instance) {
        this.sdk = instance;
    }

    @Override
    public void run() {
        this.sdk.antiActivity.runOnUiThread(new TimingRequestRunnable(this));
    }
}
