/*
 * Handles notches on Android 9 and later through the public DisplayCutout API, reading the cutout
 * from the decor view's root window insets. Those insets exist only once the view is attached to a
 * window, so calling isNotch or getSafeInset too early gives false or 0.
 */
package com.prirotor.notch;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.List;

public class PNotchAdapter implements NotchAdapter {
    public PNotchAdapter()
    {
        Log.i(NotchAdapterFactory.NOTCH_TAG,"Android P NotchAdapter Created");
    }
    @Override
    public boolean isNotch(Activity activity) {
        try {
            View decorView = activity.getWindow().getDecorView();
            DisplayCutout displayCutout = null;
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets == null) {
                Log.i(NotchAdapterFactory.NOTCH_TAG, "IsNotch,RootWindowInsets null");
                return false;
            }
            displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout != null) {
                List<Rect> rects = displayCutout.getBoundingRects();
                // rects.size() is read here, before the null check below, so a null list ends in
                // the catch and still gives false.
                Log.i(NotchAdapterFactory.NOTCH_TAG, "IsNotch, rectcount:" + Integer.toString(rects.size()));
                // A cutout object with no bounding rectangles is treated as no notch.
                if (rects == null || rects.size() == 0) {
                    return false;
                } else {
                    return true;
                }
            } else {
                Log.i(NotchAdapterFactory.NOTCH_TAG, "IsNotch,Displaycutout null");
                return false;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public int getSafeInset(Activity activity) {
        int ret = 0;
        try
        {
            View decorView = activity.getWindow().getDecorView();
            DisplayCutout displayCutout = null;
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets == null) {
                return 0;
            }
            displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout != null) {
                // Only the top safe inset is reported, in pixels; cutouts on other edges do not
                // change the result.
                ret = displayCutout.getSafeInsetTop();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return ret;
    }

    @Override

    public void useNotch(Activity activity) {

        try {
            Log.i(NotchAdapterFactory.NOTCH_TAG,"Android P Use Notch");
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // Lays content out behind the status bar and hides it, so the game fills the screen
            // before the cutout mode is set.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_FULLSCREEN;

            decorView.setSystemUiVisibility(option);
            // The change below takes effect only once setAttributes hands these params back to the
            // window.
            WindowManager.LayoutParams lp = window.getAttributes();
            // SHORT_EDGES lets the window extend into a cutout on the screen's short edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        catch (Exception ex)
        {
            Log.e(NotchAdapterFactory.NOTCH_TAG,"Android P Use Notch failed:"+ ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public String getNotchType() {
        return "1";
        // 1 is google
    }


}
