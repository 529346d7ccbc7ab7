/*
 * Captures the arguments for one event report and, when run, passes them unchanged to the channel
 * component's reportEvent. Posting it to another thread makes the report run there.
 */
package com.tordetix.nsdk;

import android.app.Activity;

class ReportEventRunnable implements Runnable {
    final NSdk sdk;
    final Activity activity;
    final String content;
    final NSLogType logType;
    final boolean result;
    final int count;

    ReportEventRunnable(NSdk owner, Activity hostActivity, String content, NSLogType type, boolean result, int count) {
        sdk = owner;
        activity = hostActivity;
        this.content = content;
        logType = type;
        this.result = result;
        this.count = count;
    }

    @Override
    public void run() {
        sdk.channelComponent.reportEvent(activity, content, logType, result, count);
    }
}
