/*
 * Handles Huawei notch screens through reflection on vendor classes that are absent from the
 * public SDK. HwNotchSizeUtil answers whether a notch exists and how large it is, and
 * LayoutParamsEx marks the window so content may draw into the notch. Each method catches every
 * failure, so on a device without these classes isNotch gives false, getSafeInset gives 0 and
 * useNotch only logs.
 */
package com.prirotor.notch;

import android.app.Activity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class HWNotchAdapter implements NotchAdapter{
    /**
     * Passed to LayoutParamsEx.addHwFlags in useNotch.
     */
    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    public HWNotchAdapter()
    {
        Log.i(NotchAdapterFactory.NOTCH_TAG,"HwNotchAdapter Created");
    }

    @Override
    public boolean isNotch(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The Class object is passed as the receiver; a static method ignores it.
            Object obj = get.invoke(HwNotchSizeUtil);
            // Only a Boolean result is accepted; anything else leaves ret false.
            if(obj!= null && obj instanceof Boolean)
                ret = (boolean)obj;
            Log.i(NotchAdapterFactory.NOTCH_TAG,"HwNotchAdapter,IsNotch:"+Boolean.toString(ret));
        } catch (ClassNotFoundException e) {
            Log.e(NotchAdapterFactory.NOTCH_TAG, "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(NotchAdapterFactory.NOTCH_TAG, "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e(NotchAdapterFactory.NOTCH_TAG, "hasNotchAtHuawei Exception");
        }
        return ret;
    }

    @Override
    public int getSafeInset(Activity activity) {
        // Starting at {0,0} means that when reflection fails, the ret[1] read below yields 0.
        int[] ret = new int[]{0,0};

        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(NotchAdapterFactory.NOTCH_TAG, "getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(NotchAdapterFactory.NOTCH_TAG, "getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e(NotchAdapterFactory.NOTCH_TAG, "getNotchSizeAtHuawei Exception");
        }
        // The second element of the returned array is reported as the inset. If invoke returned
        // null or an array shorter than two, the read throws and this catch turns it into 0.
        try {
            Log.i(NotchAdapterFactory.NOTCH_TAG,"HwNotchAdapter GetSafeInset return:" + Integer.toString(ret[1]));
            return ret[1];
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return  0;
        }
    }

    @Override
    public void useNotch(Activity activity) {

        try {
            Log.i(NotchAdapterFactory.NOTCH_TAG,"HwNotchAdapter,UseNotch");
            Window window = activity.getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            Class layoutParamsExClass = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor<?> con=layoutParamsExClass.getConstructor(WindowManager.LayoutParams.class);
            // The wrapper is constructed around the window's current attributes before the flag is
            // added to it.
            Object layoutParamsEx = con.newInstance(attrs);
            Method m=layoutParamsExClass.getMethod("addHwFlags", int.class);
            m.invoke(layoutParamsEx, FLAG_NOTCH_SUPPORT);

            // Re-applies the decor view's layout params through the window manager so the window
            // is laid out again after the flag change.
            activity.getWindowManager().updateViewLayout(window.getDecorView(), window.getDecorView().getLayoutParams());
        } catch (Exception e) {

            Log.i(NotchAdapterFactory.NOTCH_TAG,"HwNotchAdapter,UseNotch exception:"+ e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public String getNotchType() {
        return "2";
        // 2 is huawei
    }


}
