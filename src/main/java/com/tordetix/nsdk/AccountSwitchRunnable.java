/*
 * Defers an account switch: when run, it asks the sdk's channelComponent to switch accounts for
 * the stored activity.
 */
package com.tordetix.nsdk;

import android.app.Activity;

class AccountSwitchRunnable implements Runnable {

    final NSdk sdk;
    final Activity activity;

    AccountSwitchRunnable(NSdk nsdk, Activity act) {
        sdk = nsdk;
        activity = act;
    }

    @Override
    public void run() {
        sdk.channelComponent.accountSwitch(activity);
    }
}
