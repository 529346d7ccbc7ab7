/*
 * Handles Xiaomi notch screens. The ro.miui.notch system property says whether a notch exists, the
 * framework dimension notch_height gives its size, and the non-public Window.addExtraFlags opens
 * the notch area to the app. Failures are logged and become false, 0 or no change.
 */
package com.prirotor.notch;

import android.app.Activity;
import android.util.Log;
import android.view.Window;

import java.lang.reflect.Method;

public class MiONotchAdapter implements NotchAdapter {

    public static final int OPEN_NOTCH_FLAG = 0x00000100;
    public static final int LANDSCAPE_NOTCH_FLAG = 0x00000400;
    public static final int PORTRAIT_NOTCH_FLAG = 0x00000200;

    public MiONotchAdapter()
    {
        Log.i(NotchAdapterFactory.NOTCH_TAG, "MiONotchAdapter Created");
    }

    @Override
    public boolean isNotch(Activity activity) {
        boolean ret = false;
        try {
            // Only the value 1 counts as a notch; a missing property reads as the default 0.
            final int value = SystemPropProxy.getInt("ro.miui.notch", 0);
            ret = value == 1;
        }
        catch (Exception ex)
        {
            Log.i(NotchAdapterFactory.NOTCH_TAG, "MiONotchAdapter IsNotch,exception:"+ex.getMessage());
            ex.printStackTrace();
        }

        return ret;
    }

    @Override
    public int getSafeInset(Activity activity) {
        int ret = 0;
        try
        {
            int resourceId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
            // getIdentifier returns 0 when notch_height is not defined, and ret then stays 0.
            if (resourceId > 0) {
                ret = activity.getResources().getDimensionPixelSize(resourceId);
                Log.i(NotchAdapterFactory.NOTCH_TAG, "MiONotchAdapter GetSafeInset,return:" + Integer.toString(ret));
            }
        }
        catch (Exception ex)
        {
            Log.i(NotchAdapterFactory.NOTCH_TAG, "MiONotchAdapter GetSafeInset exception:" + ex.getMessage());
            ex.printStackTrace();
        }
        return ret;

    }

    @Override
    public void useNotch(Activity activity) {
        try
        {
            Log.i(NotchAdapterFactory.NOTCH_TAG,"MiONotchAdapter Use Notch");
            // Integer.TYPE is int.class, so the lookup matches addExtraFlags(int).
            final Method addExtraFlags = Window.class.getMethod("addExtraFlags", new Class[] { Integer.TYPE });
            // The two flags are OR-ed into one argument: 0x400 | 0x100 = 0x500.
            addExtraFlags.invoke(activity.getWindow(), LANDSCAPE_NOTCH_FLAG|OPEN_NOTCH_FLAG);
        } catch (Exception e) {
            Log.i(NotchAdapterFactory.NOTCH_TAG,"MiONotchAdapter Use Notch, exception:"+ e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public String getNotchType() {
        return "5";
        // 5 is xiaomi
    }


}
