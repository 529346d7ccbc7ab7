/*
 * Behaves the same as AntiAddictReportRunnable: when run, it passes the stored report and
 * timestamp to channelComponent.reportAntiAddictExecute.
 */
package com.tordetix.nsdk;

import com.tordetix.nsdk.bean.NSAntiAddictRet;

class AntiAddictReportRunnableAlt implements Runnable {

    final NSdk sdk;
    final NSAntiAddictRet report;
    final long timestamp;

    AntiAddictReportRunnableAlt(NSdk nsdk, NSAntiAddictRet ret, long time) {
        sdk = nsdk;
        report = ret;
        timestamp = time;
    }

    @Override
    public void run() {
        sdk.channelComponent.reportAntiAddictExecute(report, timestamp);
    }
}
