/*
 * Runs the channel component's init with the listener's activity, the SDK info params and the init
 * bundle. It is posted to the UI thread.
 */
package com.tordetix.nsdk;

class SdkInitRunnable implements Runnable {
    final SdkInitListener parent;

    SdkInitRunnable(SdkInitListener listener) {
        parent = listener;
    }

    @Override
    public void run() {
        // 执行渠道SDK 初始化
        parent.sdk.channelComponent.init(parent.activity, parent.sdk.sdkInfo.params, parent.sdk.initBundle);
    }
}
