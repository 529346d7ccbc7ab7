/*
 * Fetches the FN channel's config with one POST to the URL in the app's meta-data, parses the body
 * as JSON and answers the caller's listener through answer, which also logs whether the request
 * finished or failed. Each call is independent: nothing is cached, and each outcome (HTTP failure,
 * server failure, parse exception or success) ends in answer.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;

import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.welvaren.utils.Ut;
import com.welvaren.utils.api.JsonHttpClient;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.base.error.HttpError;
import com.welvaren.utils.http.base.message.HttpRequest;
import com.welvaren.utils.http.base.message.HttpResponse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * FN "getCfgData": the FN channel's config from the FN config server, asked afresh on each call (logged as the
 * FN_CFG_INIT_REQ_* events). It answers 1 with the config as "cfgJson" (its "itp" tells where the player's address
 * is: value, the IPv4 address as a number, and continent), or -1.
 */
public class FNCfgData {

    /** The FN config server is the one the manifest's com.lanvelor.fnsdk.CFG_URL names. */
    static void request(Context context, final SsjjFNListener listener) {
        // The start event is logged before any request, paired with the finish or failed event
        // that answer logs.
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_CFG_INIT_REQ_START);
        Map<String, String> params = new HashMap<>();
        // pid carries the extend tag when one is set, e.g. raw 12 with tag ab is sent as 12_ab;
        // values not read yet go as empty strings.
        params.put("pid", FNInfo.getFNPid());
        params.put("gid", FNInfo.getFNGid());
        params.put("cid", FNInfo.getValue("cid"));
        HttpRequest request = new HttpRequest.HttpRequestBuilder().url(Ut.getMetaDataString(context, "com.lanvelor.fnsdk.CFG_URL"))
                .method(HttpRequest.HttpMethod.POST).params(params).build();
        HttpHelper.getInstance().request(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                JsonHttpClient.parse(response.getBody(), new JsonHttpClient.JsonCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject cfg) {
                        SsjjFNParams result = new SsjjFNParams();
                        result.put("cfgJson", cfg.toString());
                        answer(listener, 1, "ok", result);
                    }

                    @Override
                    public void onFailed(String message, JSONObject response) {
                        answer(listener, -1, message, new SsjjFNParams());
                    }

                    @Override
                    public void onException(Exception e) {
                        // String.valueOf keeps a null exception message as the text "null" rather
                        // than passing a null msg.
                        answer(listener, -1, String.valueOf(e.getMessage()), new SsjjFNParams());
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                answer(listener, -1, error.getMessage(), new SsjjFNParams());
            }
        });
    }

    private static void answer(SsjjFNListener listener, int code, String msg, SsjjFNParams result) {
        // The failed event carries the message; the finish event carries an empty string.
        FNCustomEventMgr.getInstance().logEvent(code == 1 ? CustomEventName.FN_CFG_INIT_REQ_FINISH
                : CustomEventName.FN_CFG_INIT_REQ_FAILED, code == 1 ? "" : msg);
        // listener may be null: the event is still logged.
        if (listener != null) {
            listener.onCallback(code, msg, result);
        }
    }
}
