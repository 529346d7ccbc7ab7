/*
 * Runnable that asks the channel component to exit from the given activity, and does nothing when
 * no channel component is set.
 */
package com.tordetix.nsdk;

import android.app.Activity;

/**
* 退出任务
* */
class ExitTask implements Runnable {

    final NSdk sdk;
    final Activity activity;

    ExitTask(NSdk sdk, Activity activity) {
        this.sdk = sdk;

        this.activity = activity;
    }

    public void run() {
        if (sdk.channelComponent != null) {
            sdk.channelComponent.exit(activity);
        }
    }
}
