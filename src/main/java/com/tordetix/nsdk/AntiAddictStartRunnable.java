/*
 * When run, tells the sdk's channelComponent that the anti-addiction game session has started.
 */
package com.tordetix.nsdk;

class AntiAddictStartRunnable implements Runnable {

    final NSdk sdk;

    AntiAddictStartRunnable(NSdk nsdk) {
        sdk = nsdk;
    }

    @Override
    public void run() {
        sdk.channelComponent.setAntiAddictGameStart();
    }
}
