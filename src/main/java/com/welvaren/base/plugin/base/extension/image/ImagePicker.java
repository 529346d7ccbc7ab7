package com.welvaren.base.plugin.base.extension.image;

import android.app.Activity;

/** Picks, crops and uploads images. The images part fills it; init keeps the game's activity. */
public class ImagePicker {

    private static final ImagePicker INSTANCE = new ImagePicker();

    Activity mActivity;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }
}
