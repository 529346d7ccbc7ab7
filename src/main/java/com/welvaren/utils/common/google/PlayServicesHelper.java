/*
 * Fetches the advertising id on a new background thread started by init, because the lookup
 * blocks. It stores the id in a shared volatile field that getAdvertisingId reads from any thread.
 */
package com.welvaren.utils.common.google;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.welvaren.utils.Ut;

/** Reads the Google advertising id once, off the main thread, for the common request params. */
public class PlayServicesHelper {

    /**
     * Empty until the lookup ends, and stays empty if it fails.
     */
    private static volatile String sAdvertisingId = "";

    public static void init(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sAdvertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext()).getId();
                } catch (Exception e) {
                    Ut.logBaseE("PlayServicesHelper", "no advertising id: " + e);
                }
            }
        }).start();
    }

    public static String getAdvertisingId() {
        return sAdvertisingId == null ? "" : sAdvertisingId;
    }
}
