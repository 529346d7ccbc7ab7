/*
 * Declares fifteen Activity callbacks a channel must implement, each receiving the Activity so
 * that one implementation can serve whichever Activity forwards the event.
 */
package com.tordetix.nsdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 需要Activity生命周期的渠道实现此接口，ChannelLifecycle把生命周期转给它
 */
public interface ChannelExtension {
    /**
     * Mirrors Activity.onActivityResult, with the source Activity added as the first argument.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    /**
     * grantResults lines up index by index with permissions, as in the Activity callback it
     * mirrors.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onAttachedToWindow(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);
}
