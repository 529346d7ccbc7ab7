/*
 * Sends the FN layer's log traffic to one base address taken from manifest meta-data. initStart
 * stores that address and fetches /config for the event manager. logCustomEvent posts each allowed
 * event to /event, together with the whole channel environment. Both go through send, which drops
 * requests until initStart has set an address.
 */
package com.lanvelor.fnsdk.core.log2;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.base.error.HttpError;
import com.welvaren.utils.http.base.message.HttpRequest;
import com.welvaren.utils.http.base.message.HttpResponse;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The log2 uploader: posts the FN layer's custom events, each with ChannelEnv, to the log server that the manifest's
 * com.lanvelor.fnsdk.LOG2_URL names, and at start loads that server's event config into FNCustomEventMgr.
 */
public class FNLog2Manager {
    private static FNLog2Manager instance;

    /**
     * Empty until initStart runs; while it is empty, send drops every request.
     */
    private String mUrl = "";

    public static synchronized FNLog2Manager getInstance() {
        if (instance == null) {
            instance = new FNLog2Manager();
        }
        return instance;
    }

    /** Runs after ChannelEnv is filled: the config is asked for the channel's pid. */
    public void initStart(Context context) {
        // A null or empty result leaves send dropping all requests, and /config and /event are
        // appended to it directly.
        mUrl = Ut.getMetaDataString(context, "com.lanvelor.fnsdk.LOG2_URL");
        Map<String, String> query = new HashMap<>();
        // ChannelEnv must be filled first, or these values carry its empty defaults.
        query.put("fnpid", ChannelEnv.fnpid);
        query.put("pkg", ChannelEnv.pkg);
        send(HttpRequest.HttpMethod.GET, "/config", query, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // The body is handed over unparsed; when the request fails, nothing is handed to
                // the event manager.
                FNCustomEventMgr.getInstance().loadCustomConfig(response.getBody());
            }

            @Override
            public void onFailure(HttpError error) {
                LogUtil.e("log2 config: " + error.getMessage());
            }
        });
    }

    /** Posts one event unless the event config turns it off; listener (may be null) hears the server. */
    public void logCustomEvent(String event, SsjjFNParams args, final FNIHttpListener listener) {
        // A closed event is dropped before any network work, and its listener is never called.
        if (!FNCustomEventMgr.getInstance().checkNeedPostEvent(args.get("eventname"), args.get("eventvalue"))) {
            LogUtil.i("log2 event off by config: " + args.get("eventname"));
            return;
        }
        Map<String, String> form = new HashMap<>();
        try {
            // Every public ChannelEnv field is sent under its own name; a null field is skipped,
            // but an empty one is still sent.
            for (Field field : ChannelEnv.class.getFields()) {
                if (field.get(null) != null) {
                    form.put(field.getName(), (String) field.get(null));
                }
            }
        } catch (IllegalAccessException e) {
            LogUtil.e("log2 env: " + e);
        }
        // Params are copied after the environment, so a param with the same name as a field wins;
        // a null value becomes the text null.
        for (Map.Entry<String, Object> entry : args.getAll().entrySet()) {
            form.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // Set last, so it overrides any time param.
        form.put("time", System.currentTimeMillis() + "");
        send(HttpRequest.HttpMethod.POST, "/event", form, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (listener != null) {
                    listener.onResult(true, response.getBody());
                }
            }

            @Override
            public void onFailure(HttpError error) {
                LogUtil.e("log2 " + event + ": " + error.getMessage());
                if (listener != null) {
                    listener.onResult(false, error.getMessage());
                }
            }
        });
    }

    private void send(HttpRequest.HttpMethod method, String path, Map<String, String> params, HttpCallback callback) {
        // Returning here skips the callback, so a listener passed before initStart hears nothing.
        if (TextUtils.isEmpty(mUrl)) {
            LogUtil.e("log2 not started, " + path + " dropped");
            return;
        }
        // The address is shown only if SsjjFNLang allows it.
        LogUtil.i("log2 " + method + " " + SsjjFNLang.url(mUrl + path));
        HttpHelper.getInstance().request(new HttpRequest.HttpRequestBuilder()
                .url(mUrl + path).method(method).params(params).build(), callback);
    }
}
