package com.prirotor.notch;

import android.app.Activity;

/**
 * One vendor's way to find and use the screen's notch (cutout).
 */
public interface NotchAdapter {
    boolean isNotch(Activity activity);

    int getSafeInset(Activity activity);

    void useNotch(Activity activity);

    String getNotchType();
}
