package com.welvaren.base.plugin.base.pay.third.ui;

import android.app.Activity;

import com.welvaren.base.plugin.base.proxy.ActivityProxy;

/** SdkActivity's "welvarenThirdPayActivity", the pay screen. The pay part fills it. */
public class ThirdPayActivityProxy extends ActivityProxy {

    public ThirdPayActivityProxy(Activity activity) {
        super(activity);
    }
}
