package com.lanvelor.fnsdk.cocos.sdk;

import com.lanvelor.fnsdk.unity.sdk.FNInvoker;

import org.json.JSONObject;

/** Passes each FN answer to the Cocos game as the JS call FNSDKCocos.onBack("<answer JSON text>"). */
public class FNCocosInvoker implements FNInvoker {

    @Override
    public void callback(String json) {
        FNSDKCocos.callCocos("FNSDKCocos.onBack(" + JSONObject.quote(json) + ")");
    }
}
