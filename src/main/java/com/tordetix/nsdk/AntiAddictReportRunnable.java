/*
 * Defers an anti-addiction report. When run, it passes the stored report and its timestamp to the
 * sdk's channelComponent.reportAntiAddictExecute.
 */
package com.tordetix.nsdk;

import com.tordetix.nsdk.bean.NSAntiAddictRet;

class AntiAddictReportRunnable implements Runnable {

    final NSdk sdk;
    final NSAntiAddictRet report;
    final long timestamp;

    AntiAddictReportRunnable(NSdk nsdk, NSAntiAddictRet ret, long time) {
        sdk = nsdk;
        report = ret;
        timestamp = time;
    }

    @Override
    public void run() {
        sdk.channelComponent.reportAntiAddictExecute(report, timestamp);
    }
}
