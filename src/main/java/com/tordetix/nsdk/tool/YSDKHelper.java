package com.tordetix.nsdk.tool;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;

public class YSDKHelper {
    public static String channelId = "1000";
    private static Activity activity = null;

    public YSDKHelper() {
    }

    public static void handleIntent(Activity activity, Intent intent) {
        try {
            // Looked up by reflection, so this class works without YSDKApi present. A missing
            // class is only printed.
            Class ysdkApi = Class.forName("com.tencent.ysdk.api.YSDKApi");
            Method m = ysdkApi.getMethod("handleIntent", Intent.class);
            m.invoke(null, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps the first activity passed in and returns true for it. A different activity, while the
     * kept one is neither finishing nor destroyed, forwards its intent to YSDKApi.handleIntent,
     * finishes itself and returns false; otherwise it is kept in place of the old one.
     */
    public static boolean checkSingleActivity(Activity activity) {
        if(YSDKHelper.activity != null && !YSDKHelper.activity.equals(activity)
                && !YSDKHelper.activity.isFinishing() && !YSDKHelper.activity.isDestroyed()) {
            try {
                Class ysdkApi = Class.forName("com.tencent.ysdk.api.YSDKApi");
                Method m = ysdkApi.getMethod("handleIntent", Intent.class);
                m.invoke(null, activity.getIntent());
            } catch (Exception e) {
                e.printStackTrace();
            }

            activity.finish();
            return false;
        } else {
            // Static reference that holds the live launcher activity until a new one replaces it.
            YSDKHelper.activity = activity;
            return true;
        }
    }
}
