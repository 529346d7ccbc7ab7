/*
 * When run, tells the sdk's channelComponent that the anti-addiction game session has ended.
 */
package com.tordetix.nsdk;

class AntiAddictEndRunnable implements Runnable {

    final NSdk sdk;

    AntiAddictEndRunnable(NSdk nsdk) {
        sdk = nsdk;
    }

    @Override
    public void run() {
        sdk.channelComponent.setAntiAddictGameEnd();
    }
}
