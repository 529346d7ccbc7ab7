package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The FN layer as text for an engine's bridge (Cocos, Unity): params come as a JSON object's text (FNParam(String));
 * each answer goes to the engine's invoker as {"_api_","code","msg","data"}, data holding the answer's text entries
 * (other objects stay on the Java side).
 */
public class FNSDKUnityImpl {
    private static FNSDKUnityImpl instance;

    private FNInvoker mInvoker;

    public static synchronized FNSDKUnityImpl getInstance() {
        if (instance == null) {
            instance = new FNSDKUnityImpl();
        }
        return instance;
    }

    public void setInvoker(FNInvoker invoker) {
        mInvoker = invoker;
    }

    /** The FN init (param carries the activity); back (may be null) and the engine both hear the result. */
    public void init(FNParam param, final FNBack back) {
        FNSDK.init(param, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam params) {
                if (back != null) {
                    back.onBack(code, msg, params);
                }
                answer("init", code, msg, params);
            }
        });
    }

    /**
     * Calls api with the JSON text's entries; the engine hears each answer. Returns the answer's JSON text when it
     * comes at once, "" when it comes later, null for an api the FN layer does not support (it is not called).
     */
    public String invoke(final String api, String jsonParam) {
        if (!isSupport(api)) {
            LogUtil.e("not support api: " + api);
            return null;
        }
        final String[] now = {""};
        FNSDK.invoke(api, new FNParam(jsonParam), new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam params) {
                now[0] = answer(api, code, msg, params);
            }
        });
        return now[0];
    }

    public boolean isSupport(String api) {
        return FNSDK.isSupport(api);
    }

    private String answer(String api, int code, String msg, FNParam params) {
        JSONObject json = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            for (Map.Entry<String, Object> entry : params.getAll().entrySet()) {
                if (entry.getValue() instanceof String) {
                    data.put(entry.getKey(), entry.getValue());
                }
            }
            json.put("_api_", api).put("code", code).put("msg", msg).put("data", data);
        } catch (JSONException e) {
            LogUtil.e("answer of " + api + ": " + e);
        }
        if (mInvoker != null) {
            mInvoker.callback(json.toString());
        } else {
            LogUtil.e("no invoker for " + json);
        }
        return json.toString();
    }
}
