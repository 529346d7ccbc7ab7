/*
 * Reacts to the SDK's init result. Only code 69 acts: it makes sure a channel component exists,
 * creating it once through the component factory from the lower-cased platform name. It then
 * registers the activity lifecycle tracker and posts SdkInitRunnable to the activity's UI thread
 * to init the channel.
 */
package com.tordetix.nsdk;

import android.app.Activity;

import com.tordetix.nsdk.channel.ChannelApi;
import com.tordetix.nsdk.exception.NSdkException;

import java.util.Locale;

class SdkInitListener implements NSdkListener {
    final NSdk sdk;
    final Activity activity;

    SdkInitListener(NSdk owner, Activity context) {
        sdk = owner;
        activity = context;
    }

    public void handleInitResult(int code, String reason) {
        sdk.logger.infoAndRecord("sdkInit=====" + ApiUrls.baseUrl);
        // Any code other than 69 is ignored, with nothing reported.
        if (code == 69) {
            // An existing component is reused, so a repeated 69 does not create a second plugin.
            if (sdk.channelComponent == null) {
                try {
                    sdk.channelComponent = (ChannelApi) sdk.componentFactory.createPlugin(SdkPlatform.sdk.toString().toLowerCase(Locale.getDefault()));
                } catch (NSdkException e) {
                    // If creation fails, init result 11 is reported through onInitCallback and channel init does not run.
                    NSdk.getInstance().onInitCallback(11, "初始化失败", SDKState.Default);
                    e.printStackTrace();
                    return;
                }
            }
            // Registration comes after the component exists and before channel init is posted.
            sdk.activityLifecycle.register();

            activity.runOnUiThread(new SdkInitRunnable(this));
        }

    }

    @Override
    public void callback(int code, Object message) {
        handleInitResult(code, (String) message);
    }
}
