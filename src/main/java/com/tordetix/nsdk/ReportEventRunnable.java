package com.tordetix.nsdk;

import android.app.Activity;

/**
 * Holds the arguments of one report call so it can run on another thread. It forwards them
 * unchanged to the channel component.
 */
class ReportEventRunnable implements Runnable {
    final NSdk sdk;
    final Activity activity;
    final String eventName;
    final NSLogType logType;
    final boolean forceReport;
    final int eventCode;

    ReportEventRunnable(NSdk owner, Activity hostActivity, String event, NSLogType type, boolean force, int resultCode) {
        sdk = owner;
        activity = hostActivity;
        eventName = event;
        logType = type;
        forceReport = force;
        eventCode = resultCode;
    }

    @Override
    public void run() {
        sdk.channelComponent.reportEvent(activity, eventName, logType, forceReport, eventCode);
    }
}
