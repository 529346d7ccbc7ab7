/*
 * ActivityProxy subclass that adds nothing; it only hands its activity to ActivityProxy.
 */
package com.welvaren.base.plugin.base.extension.hf;

import android.app.Activity;

import com.welvaren.base.plugin.base.proxy.ActivityProxy;

/** SdkActivity's "HFWebViewActivity" (nothing launches it). */
public class HfWebViewActivityProxy extends ActivityProxy {

    public HfWebViewActivityProxy(Activity activity) {
        super(activity);
    }
}
