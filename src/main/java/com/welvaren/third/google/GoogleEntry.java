/*
 * Tells whether Google Play services can be used on this device, through the single instance that
 * getInstance returns.
 */
package com.welvaren.third.google;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

/** The Google side of the welvaren plugins. */
public class GoogleEntry {

    private static final GoogleEntry INSTANCE = new GoogleEntry();

    public static GoogleEntry getInstance() {
        return INSTANCE;
    }

    public boolean isPlayServicesAvailable(Context context) {
        // Any status other than SUCCESS, such as missing or out of date, counts as unavailable,
        // and so does an exception, so callers only ever get a boolean.
        try {
            return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        } catch (Exception e) {
            return false;
        }
    }
}
