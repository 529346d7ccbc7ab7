/*
 * When run, starts the channel login on whatever sdk.loginActivity holds at that moment.
 */
package com.tordetix.nsdk;

class LoginRunnable implements Runnable {

    final NSdk sdk;

    LoginRunnable(NSdk nsdk) {
        sdk = nsdk;
    }

    @Override
    public void run() {
        sdk.channelComponent.login(sdk.loginActivity);
    }
}
