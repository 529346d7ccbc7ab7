package com.lanvelor.fnsdk.cocos.sdk;

import com.lanvelor.fnsdk.core.LogUtil;

/**
 * Evaluates JS on the Cocos engine (run on its game thread): evalString of the engine's JS bridge for
 * FNSDKCocos.COCOS_VERSION (2: cocos2dx, else Cocos 3), found once and kept in FNSDKCocos.mRunJS.
 */
public class CocosRunnable implements Runnable {
    private final String js;

    public CocosRunnable(String js) {
        this.js = js;
    }

    @Override
    public void run() {
        try {
            if (FNSDKCocos.mRunJS == null) {
                FNSDKCocos.mRunJS = Class.forName(FNSDKCocos.COCOS_VERSION == 2
                        ? "org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge" : "com.cocos.lib.CocosJavascriptJavaBridge")
                        .getMethod("evalString", String.class);
            }
            FNSDKCocos.mRunJS.invoke(null, js);
        } catch (Exception e) {
            LogUtil.e("cocos evalString fail: " + e);
        }
    }
}
