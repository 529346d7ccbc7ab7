/*
 * Static bridge from the FN layer to the SsjjFNSDK core. init saves the activity found in params
 * and then invokes "init". Every later invoke passes that saved activity, so init must run first
 * or the core receives null. Each call copies the FNParam entries into a new SsjjFNParams. When a
 * back is given, each call also wraps it in a listener that copies the core's result into a new
 * FNParam. Lifecycle methods become invokes of APIs with the same name and are sent only when the
 * core reports them as supported.
 */
package com.lanvelor.fnsdk.lib.sdk;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;

import java.util.Map;

/**
 * The FN layer's static facade: every call goes to SsjjFNSDK with the activity given at init,
 * FNParam and FNBack converted to the core's SsjjFNParams and SsjjFNListener.
 */
public class FNSDK {

    /**
     * Set only by init and read by every invoke, so it stays null until init runs.
     */
    private static Activity sActivity;

    /** params carries the game's activity under "activity"; back hears the init result. */
    public static void init(FNParam params, FNBack back) {
        // Saved before the invoke below, so the core's init call already receives this activity.
        sActivity = (Activity) params.getObj("activity");
        invoke("init", params, back);
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static boolean isSupport(String api) {
        // Support is decided by the core; lifecycle below uses this answer as its gate.
        return SsjjFNSDK.getInstance().isSurportFunc(api);
    }

    public static void invoke(String api) {
        invoke(api, null, null);
    }

    public static void invoke(String api, FNParam params) {
        invoke(api, params, null);
    }

    /** params and back may be null. */
    public static void invoke(String api, FNParam params, final FNBack back) {
        // A new core params object for each call; a null params sends it empty rather than null.
        SsjjFNParams coreParams = new SsjjFNParams();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.getAll().entrySet()) {
                coreParams.putObj(entry.getKey(), entry.getValue());
            }
        }
        SsjjFNListener listener = null;
        if (back != null) {
            // Without back, the core gets a null listener, so no FNBack is called for this invoke.
            listener = new SsjjFNListener() {
                @Override
                public void onCallback(int code, String msg, SsjjFNParams result) {
                    FNParam fnParam = new FNParam();
                    // A null core result still reaches back, as an empty FNParam rather than null.
                    if (result != null) {
                        for (Map.Entry<String, Object> entry : result.getAll().entrySet()) {
                            fnParam.putObj(entry.getKey(), entry.getValue());
                        }
                    }
                    back.onBack(code, msg, fnParam);
                }
            };
        }
        SsjjFNSDK.getInstance().invoke(sActivity, api, coreParams, listener);
    }

    // The lifecycle reaches the core as APIs of the same name, for the parts that dispatch them.

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        FNParam param = new FNParam();
        // Both codes travel as text, e.g. 100 becomes "100", while the Intent stays an object.
        param.put("requestCode", requestCode + "");
        param.put("resultCode", resultCode + "");
        param.putObj("data", data);
        lifecycle("onActivityResult", param);
    }

    public static void onNewIntent(Intent intent) {
        FNParam param = new FNParam();
        param.putObj("intent", intent);
        lifecycle("onNewIntent", param);
    }

    public static void onPause() {
        lifecycle("onPause", null);
    }

    public static void onResume() {
        lifecycle("onResume", null);
    }

    public static void onStop() {
        lifecycle("onStop", null);
    }

    public static void onDestroy() {
        lifecycle("onDestroy", null);
    }

    public static void onStart() {
        lifecycle("onStart", null);
    }

    public static void onRestart() {
        lifecycle("onRestart", null);
    }

    private static void lifecycle(String api, FNParam param) {
        // Unsupported lifecycle APIs are skipped, so the core only gets lifecycle calls it
        // declares.
        if (isSupport(api)) {
            invoke(api, param);
        }
    }
}
