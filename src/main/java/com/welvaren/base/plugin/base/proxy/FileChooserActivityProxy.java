package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;

/** SdkActivity's "openFileChooser" (nothing launches it: the web view picks images in its own screen). */
public class FileChooserActivityProxy extends ActivityProxy {

    public FileChooserActivityProxy(Activity activity) {
        super(activity);
    }
}
