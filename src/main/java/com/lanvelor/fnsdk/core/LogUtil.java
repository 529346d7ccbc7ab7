package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/** The FN layer's log: errors always, info only in a debuggable app. */
public class LogUtil {

    private static final String TAG = "FNSDK";
    private static boolean sOpen;

    public static void init(Context context) {
        sOpen = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void i(String msg) {
        if (sOpen) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
