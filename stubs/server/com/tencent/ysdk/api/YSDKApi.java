package com.tencent.ysdk.api;

import android.content.Intent;

/** Stands in for the Tencent YSDK entry that NSdk's launcher helpers reach by reflection: it keeps the intents. */
public class YSDKApi {
    public static final java.util.List<Intent> handled = new java.util.ArrayList<>();

    public static void handleIntent(Intent intent) {
        handled.add(intent);
    }
}
