/*
 * Forwards the game activity's lifecycle and system callbacks to the channel component when that
 * component implements ChannelExtension. register reads NSdk's channelComponent and caches the
 * cast result. Until register runs, or when the component is of another type, every forward does
 * nothing. Calling register again replaces the cached extension, so it must come after the channel
 * component is created.
 */
package com.tordetix.nsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tordetix.nsdk.channel.ChannelExtension;

/**
 * 把游戏Activity的生命周期转给渠道（渠道实现ChannelExtension时）
 */
final class ChannelLifecycle {
    /**
     * Lazily created singleton shared by callers in this package.
     */
    private static ChannelLifecycle instance;
    private ChannelExtension extension;

    static ChannelLifecycle getInstance() {
        if (instance == null) {
            instance = new ChannelLifecycle();
        }
        return instance;
    }

    /**
     * 渠道创建后登记：之后的生命周期转给它
     */
    void register() {
        // Read only here; later changes to channelComponent are not seen until register runs
        // again.
        Object channel = NSdk.getInstance().channelComponent;
        // A null or non-extension channel stores null, which turns each forward below into a
        // no-op.
        extension = channel instanceof ChannelExtension ? (ChannelExtension) channel : null;
    }

    void onAttachedToWindow(Activity activity) {
        if (extension != null) {
            extension.onAttachedToWindow(activity);
        }
    }

    void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (extension != null) {
            extension.onConfigurationChanged(activity, newConfig);
        }
    }

    void onBackPressed(Activity activity) {
        if (extension != null) {
            extension.onBackPressed(activity);
        }
    }

    void onNewIntent(Activity activity, Intent intent) {
        if (extension != null) {
            extension.onNewIntent(activity, intent);
        }
    }

    /**
     * Codes and data reach the channel unchanged, whatever activity produced them.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (extension != null) {
            extension.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    void onRestart(Activity activity) {
        if (extension != null) {
            extension.onRestart(activity);
        }
    }

    void onStart(Activity activity) {
        if (extension != null) {
            extension.onStart(activity);
        }
    }

    void onResume(Activity activity) {
        if (extension != null) {
            extension.onResume(activity);
        }
    }

    void onPause(Activity activity) {
        if (extension != null) {
            extension.onPause(activity);
        }
    }

    void onStop(Activity activity) {
        if (extension != null) {
            extension.onStop(activity);
        }
    }

    void onDestroy(Activity activity) {
        if (extension != null) {
            extension.onDestroy(activity);
        }
    }

    /**
     * outState is passed as given, so the channel writes into the same Bundle the system saves.
     */
    void onSaveInstanceState(Activity activity, Bundle outState) {
        if (extension != null) {
            extension.onSaveInstanceState(activity, outState);
        }
    }

    /**
     * The restored Bundle is handed over as received, matching what onSaveInstanceState wrote.
     */
    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (extension != null) {
            extension.onRestoreInstanceState(activity, savedInstanceState);
        }
    }

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (extension != null) {
            extension.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (extension != null) {
            extension.onWindowFocusChanged(activity, hasFocus);
        }
    }
}
