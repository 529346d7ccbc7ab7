package com.prirotor.notch;

import android.app.Activity;
import android.util.Log;

/**
 * A device with no known notch API: no notch, no inset.
 */
public class BaseNotchAdapter implements NotchAdapter {

    public BaseNotchAdapter()
    {
        Log.i(NotchAdapterFactory.NOTCH_TAG, "BaseNotchAdapter Created");
    }

    @Override
    public boolean isNotch(Activity activity) {
        return false;
    }

    @Override
    public int getSafeInset(Activity activity) {
        return 0;
    }

    @Override
    public void useNotch(Activity activity) {
    }

    @Override
    public String getNotchType() {
        return "0";
        // 0 is none
    }
}
