/*
 * Runnable that forwards the activity and pay info to the channel component's pay method. There is
 * no null check, so sdk.channelComponent must be set before it runs.
 */
package com.tordetix.nsdk;

import android.app.Activity;

import com.tordetix.nsdk.bean.NSPayInfo;

/**
* 支付任务
* */
class PayTask implements Runnable {

    final NSdk sdk;
    final Activity activity;
    final NSPayInfo payInfo;

    PayTask(NSdk sdk, Activity activity, NSPayInfo payInfo) {
        this.sdk = sdk;

        this.activity = activity;
        this.payInfo = payInfo;
    }

    public void run() {
        sdk.channelComponent.pay(activity, payInfo);
    }
}
