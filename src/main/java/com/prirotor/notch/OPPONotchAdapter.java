package com.prirotor.notch;

import android.app.Activity;
import android.util.Log;

/**
 * Chosen below API 28 when the KEY_VERSION_OPPO property is present. The notch is a system
 * feature, and its height is the status bar's.
 */
public class OPPONotchAdapter implements NotchAdapter {

    public OPPONotchAdapter()
    {
        Log.i(NotchAdapterFactory.NOTCH_TAG, "OPPONotchAdapter Created");
    }

    @Override
    public boolean isNotch(Activity activity) {
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    public int getSafeInset(Activity activity) {
        return isNotch(activity) ? statusBarHeight(activity) : 0;
    }

    @Override
    public void useNotch(Activity activity) {
        // the system lays content under the notch by itself
    }

    @Override
    public String getNotchType() {
        return "3";
        // 3 is oppo
    }

    static int statusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
