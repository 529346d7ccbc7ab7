/*
 * Bridges a Cocos game to the shared SDK layer: init, invoke and isSupport forward to the
 * FNSDKUnityImpl singleton, and null results come back as empty strings. callCocos posts a
 * callback string onto the engine's game thread. The posting method is found by reflection, trying
 * CocosHelper.runOnGameThread before Cocos2dxHelper.runOnGLThread, and is cached in a static
 * field. COCOS_VERSION becomes 3 or 2 to record which one matched.
 */
package com.lanvelor.fnsdk.cocos.sdk;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.unity.sdk.FNSDKUnityImpl;

import java.lang.reflect.Method;

public class FNSDKCocos {
    static Method mRunJS = null;
    /**
     * Stays -1 until a reflective lookup in callCocos succeeds.
     */
    static int COCOS_VERSION = -1;

    protected static void callCocos(String fnCallback) {
        CocosRunnable cocosRunnable = new CocosRunnable(fnCallback);

        // run on cocos new version
        if (mRunOnGameThread == null) {
            // Lookup runs only while no method is cached. A missing class throws and the exception
            // is swallowed, so when neither engine class exists every call repeats both lookups
            // and ends in the error log.
            try {
                Class<?> cocosHelper = Class.forName("com.cocos.lib.CocosHelper");
                if (cocosHelper != null) {
                    mRunOnGameThread = cocosHelper.getMethod("runOnGameThread", new Class[]{Runnable.class});
                    COCOS_VERSION = 3;
                }
            } catch (Exception e) {
            }
        }

        // run on cocos old version
        if (mRunOnGameThread == null) {
            try {
                Class<?> cocos2dxHelper = Class.forName("org.cocos2dx.lib.Cocos2dxHelper");
                if (cocos2dxHelper != null) {
                    mRunOnGameThread = cocos2dxHelper.getMethod("runOnGLThread", new Class[]{Runnable.class});
                    COCOS_VERSION = 2;
                }
            } catch (Exception e) {
            }
        }

        String errMsg = "";
        if (mRunOnGameThread != null) {
            try {
                // The target is a static method, so the receiver is null; on success the call
                // returns before the error log.
                mRunOnGameThread.invoke(null, cocosRunnable);
                return;
            } catch (Exception e) {
                errMsg = "mRunOnGameThread call to cocos js exception: " + e.getMessage();
            }
        } else {
            errMsg = "get call cocos method runOnGameThread fail";
        }

        LogUtil.e(errMsg);
    }

    private static Method mRunOnGameThread = null;


    public static void init(FNParam param, FNBack back) {
        // The Cocos invoker is installed on the singleton before init is forwarded to it.
        FNSDKUnityImpl.getInstance().setInvoker(new FNCocosInvoker());
        FNSDKUnityImpl.getInstance().init(param, back);
    }

    public static String invoke(String param) {
        // The API name travels inside the parameter string under the _api_ key and is the empty
        // string when absent.
        String api = new FNParam(param).get("_api_", "");

        String ret = FNSDKUnityImpl.getInstance().invoke(api, param);
        if (ret == null)
            return "";
        return ret;
    }

    public static String invoke(String api, String param) {
        String ret = FNSDKUnityImpl.getInstance().invoke(api, param);
        if (ret == null)
            return "";
        return ret;
    }

    public static boolean isSupport(String api) {
        return FNSDKUnityImpl.getInstance().isSupport(api);
    }
}
