/*
 * Lazily created single logger writing to Android Log under the tag "YhDataSDK". info always logs,
 * while warn and error log only when debugEnabled is true; that flag starts false and nothing here
 * sets it.
 */
package com.prirotor.dataSdk.util;

import android.util.Log;

public final class SdkLogger {
    private boolean debugEnabled = false;

    private SdkLogger() {
    }

    public void info(String msg) {
        Log.i("YhDataSDK", msg);
    }

    public void warn(String msg) {
        if (debugEnabled) {
            Log.w("YhDataSDK", msg);
        }
    }

    public void error(String msg, Throwable e) {
        if (debugEnabled) {
            Log.e("YhDataSDK", msg, e);
        }
    }

    private static SdkLogger instance;

    public static SdkLogger getInstance() {
        if (instance == null) {
            instance = new SdkLogger();
        }

        return instance;
    }
}
