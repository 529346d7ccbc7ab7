/*
 * Connects the game's ad calls to the SsjjFNSDK ad functions for channel 5. Each public call
 * checks whether a named SDK function is supported, invokes it on UnityPlayer.currentActivity, and
 * answers through one shared EvtData, fired with an event number and optionally the SDK's code and
 * message. Showing an ad takes two SDK calls: showAd asks fnadv_hasLoadedVideo, and only on
 * success does doShowAd call fnadv_showVideoAD. Event numbers by method: init 1, loadAd 2, reward
 * 6 then 4, show error 9, not loaded 11; logAction fires none.
 */
package com.yh.nad;

import android.util.Log;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.unity3d.player.UnityPlayer;
import com.yh.commonutil.EvtData;
import com.yh.commonutil.ReqData;

public class UnionAd {
    public static final int AdChannelHuaWei = 5;
    /**
     * One instance is reused for every event, and each fire is preceded by a reset that loads the
     * new event number, code and message.
     */
    private static EvtData _eventData = new EvtData(1);
    public static String AdLogTag = "NAD_HuaWei";

    private static void fireEvent(int evt) {
        _eventData.reset(evt);
        _eventData.fire();
    }

    private static void fireEvent(int evt, int code, String msg) {
        _eventData.reset(evt, code, msg);
        _eventData.fire();
    }

    public static int GetAdExpireTime() {
        // A fixed value; no expiry is tracked here.
        return 999999;
    }

    public static int getAdChannel() {
        return AdChannelHuaWei;
    }

    /**
     * Ignores its argument.
     */
    public static void setAdParams(String adConfig) {
    }

    public static boolean isAdReady(int pos) {
        // True for any pos; whether a video is really loaded is checked in showAd through
        // fnadv_hasLoadedVideo.
        return true;
    }

    public static void init(String resId) {
        Log.i(AdLogTag, "init HuaWei Ad");
        SsjjFNSDK mfnSDK = SsjjFNSDK.getInstance();
        if(mfnSDK.isSurportFunc("fnadv_initAD")) {

            SsjjFNParams params = new SsjjFNParams();

            mfnSDK.invoke(UnityPlayer.currentActivity, "fnadv_initAD",params, new SsjjFNListener() {
                @Override
                public void onCallback(int code, String msg, SsjjFNParams extend) {
                    // Success fires event 1 with no code or message; any other code is passed on
                    // with the SDK's message.
                    if (code == 0) {
                        fireEvent(1);
                    } else {
                        fireEvent(1, code, msg);
                    }
                }
            });
        } else {
            // An unsupported init still fires event 1, with code 0 and an explanatory message.
            fireEvent(1,0,"fnadv_initAD not support");
            Log.i(AdLogTag, "fnadv_initAD not support");
        }

    }

    public static void unInit() {
    }

    private static void doShowAd(){
        // Only reached from showAd's callback once the SDK reports a loaded video.
        Log.i(AdLogTag, "DoShowAd");
        SsjjFNSDK mfnSDK = SsjjFNSDK.getInstance();

        if(mfnSDK.isSurportFunc("fnadv_showVideoAD")) {

            SsjjFNParams params = new SsjjFNParams();

            mfnSDK.invoke(UnityPlayer.currentActivity, "fnadv_showVideoAD", params, new SsjjFNListener() {
                @Override
                public void onCallback(int code, String msg, SsjjFNParams extend) {
                    if (code == 0) {
                        Log.i(AdLogTag, "OnAdRewarded :" + msg);
                        // A rewarded view fires event 6 with code 1, then event 4, in that order.
                        fireEvent(6, 1, msg);
                        fireEvent(4);

                    } else {
                        Log.i(AdLogTag, "OnShowAdError:" + code + ",msg:" + msg);
                        fireEvent(9, code, msg);


                    }
                }
            });
        } else {
            // Unlike init, no event fires here, so the caller gets no reply.
            Log.i(AdLogTag, "fnadv_showVideoAD not support");
        }
    }

    public static void showAd(String adConfig) {
        Log.i(AdLogTag, "ShowAd config:" + adConfig);
        SsjjFNSDK mfnSDK = SsjjFNSDK.getInstance();
        if(mfnSDK.isSurportFunc("fnadv_hasLoadedVideo")) {
            SsjjFNParams params = new SsjjFNParams();

            mfnSDK.invoke(UnityPlayer.currentActivity, "fnadv_hasLoadedVideo", params, new SsjjFNListener() {
                @Override
                public void onCallback(int code, String msg, SsjjFNParams extend) {
                    // Code 0 means a video is loaded and the show request goes ahead.
                    if (code == 0) {
                        doShowAd();
                    } else {
                        Log.i(AdLogTag,"fnadv_hasLoadedVideo false : "+code+", msg:"+msg);
                        // Not loaded: event 11 carries the SDK's code and message, and doShowAd is
                        // not called.
                        fireEvent(11, code, msg);
                    }
                }
            });
        } else {
            // No event fires when the check function is unsupported.
            Log.i(AdLogTag, "fnadv_hasLoadedVideo not support");
        }
    }

    public static void loadAd(String adConfig) {
        Log.i(AdLogTag, "LoadAd ,config:" + adConfig);
        SsjjFNSDK mfnSDK = SsjjFNSDK.getInstance();
        if(mfnSDK.isSurportFunc("fnadv_loadVideoAD")) {

            SsjjFNParams params = new SsjjFNParams();

            mfnSDK.invoke(UnityPlayer.currentActivity, "fnadv_loadVideoAD", params, new SsjjFNListener() {
                @Override
                public void onCallback(int code, String msg, SsjjFNParams extend) {
                    if (code == 0) {
                        // Event 2 reports the load result, bare on success or with code and
                        // message on failure.
                        fireEvent(2);
                    } else {
                        fireEvent(2, code, msg);
                    }
                }
            });
        } else {
            // No event fires when loading is unsupported.
            Log.i(AdLogTag, "LoadAd , fnadv_loadVideoAD not support");
        }
    }

    /**
     * Passes a game action (json {"ActionType": ...}, e.g. START_APP on each resume) on to the ad
     * layer. No event answers it.
     */
    public static void logAction(String json) {
        Log.i(AdLogTag, "LogAction:" + json);
        SsjjFNSDK mfnSDK = SsjjFNSDK.getInstance();
        ReqData data = ReqData.getData(json);
        // The SDK is invoked only when the json yields data and the function is supported.
        if (data != null && mfnSDK.isSurportFunc("fnadv_logAction")) {
            SsjjFNParams params = new SsjjFNParams();
            // A missing ActionType is sent as an empty string.
            params.put("ActionType", data.asString("ActionType", ""));
            mfnSDK.invoke(UnityPlayer.currentActivity, "fnadv_logAction", params, new SsjjFNListener() {
                @Override
                public void onCallback(int code, String msg, SsjjFNParams extend) {
                    // The result is only logged.
                    Log.i(AdLogTag, "LogAction result:" + code + ",msg:" + msg);
                }
            });
        } else {
            // This message is also logged when getData returns null, even if the function is
            // supported.
            Log.i(AdLogTag, "fnadv_logAction not support");
        }
    }
}
