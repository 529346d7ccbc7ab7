/*
 * Stand-in for the Tencent YSDK entry (com.tencent.ysdk.api.YSDKApi, not served by any registry) that NSdk's
 * launcher helpers reach by reflection on channel 1000: it keeps the intents it is handed.
 */
package com.tencent.ysdk.api;

import android.content.Intent;

public class YSDKApi {
    public static final java.util.List<Intent> handled = new java.util.ArrayList<>();

    public static void handleIntent(Intent intent) {
        handled.add(intent);
    }
}
