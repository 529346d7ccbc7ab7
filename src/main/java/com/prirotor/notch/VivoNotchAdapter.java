package com.prirotor.notch;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Chosen below API 28 when the KEY_VERSION_VIVO property is present. The vendor's FtFeature class
 * is reached by reflection; its notch height is the status bar's.
 */
public class VivoNotchAdapter implements NotchAdapter {
    public static final int VIVO_NOTCH = 0x00000020;

    public VivoNotchAdapter()
    {
        Log.i(NotchAdapterFactory.NOTCH_TAG, "VivoNotchAdapter Created");
    }

    @Override
    public boolean isNotch(Activity activity) {
        try {
            Class<?> ftFeature = activity.getClassLoader().loadClass("android.util.FtFeature");
            Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", int.class);
            return (Boolean) isFeatureSupport.invoke(ftFeature, VIVO_NOTCH);
        } catch (Exception ex) {
            Log.i(NotchAdapterFactory.NOTCH_TAG, "VivoNotchAdapter IsNotch,exception:" + ex.getMessage());
        }
        return false;
    }

    @Override
    public int getSafeInset(Activity activity) {
        return isNotch(activity) ? OPPONotchAdapter.statusBarHeight(activity) : 0;
    }

    @Override
    public void useNotch(Activity activity) {
        // the system lays content under the notch by itself
    }

    @Override
    public String getNotchType() {
        return "4";
        // 4 is vivo
    }
}
