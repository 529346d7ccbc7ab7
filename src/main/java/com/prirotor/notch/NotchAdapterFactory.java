/*
 * Picks one NotchAdapter for the running device and keeps it in a static field that the isNotch,
 * useNotch and getSafeInset wrappers forward to. createAdapter must run before those wrappers.
 * Before it, or after destroyAdapter, the field is null, and the wrappers then catch the resulting
 * exception and return false, do nothing, or return 0.
 */
package com.prirotor.notch;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class NotchAdapterFactory {

    public static final String NOTCH_TAG = "Notch";

    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";

    private static final String KEY_VERSION_EMUI = "ro.build.version.emui";

    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";

    private static final String KEY_VERSION_VIVO = "ro.vivo.os.version";

    public static NotchAdapter _notchAdapter;

    public static void createAdapter()
    {
        _notchAdapter = null;
        try
        {
            // API level 28 and above uses the platform cutout API, whatever the vendor. The vendor
            // property checks run only on older releases, in the order MIUI, EMUI, OPPO, vivo, and
            // the first non-empty one wins.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                _notchAdapter = new PNotchAdapter();
            }
            else if (hasProp(KEY_VERSION_MIUI))
            {
                _notchAdapter = new MiONotchAdapter();
            }
            else if (hasProp(KEY_VERSION_EMUI))
            {
                _notchAdapter = new HWNotchAdapter();
            }
            else if (hasProp(KEY_VERSION_OPPO))
            {
                _notchAdapter = new OPPONotchAdapter();
            }
            else if (hasProp(KEY_VERSION_VIVO))
            {
                _notchAdapter = new VivoNotchAdapter();
            }
        }
        catch (Exception ex)
        {
            Log.i(NOTCH_TAG,"Create Adapter Failed:"+ex.getMessage());
            ex.printStackTrace();
        }
        // Reached also when a constructor or property check threw, so _notchAdapter is never left
        // null after createAdapter.
        if(_notchAdapter == null)
        {
            _notchAdapter = new BaseNotchAdapter();
        }
    }

    public static boolean  isNotch(Activity activity)
    {
        try {
            return _notchAdapter.isNotch(activity);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return  false;
    }


    public static void useNotch(Activity activity)
    {
        try
        {
            _notchAdapter.useNotch(activity);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    public static int getSafeInset(Activity activity)
    {
        try
        {
            return _notchAdapter.getSafeInset(activity);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    public static void destroyAdapter()
    {
        _notchAdapter = null;
    }

    private static boolean hasProp(String name)
    {
        // SystemPropProxy.getString returns the given default on failure, so an unreadable
        // property counts as absent.
        String ret = SystemPropProxy.getString(name, "");
        return !TextUtils.isEmpty(ret);
    }

}
