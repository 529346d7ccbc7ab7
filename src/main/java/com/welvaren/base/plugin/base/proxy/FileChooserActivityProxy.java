package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;

/** SdkActivity's "openFileChooser". The web-pages part fills it. */
public class FileChooserActivityProxy extends ActivityProxy {

    public FileChooserActivityProxy(Activity activity) {
        super(activity);
    }
}
