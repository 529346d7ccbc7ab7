/*
 * Stand-in for the FN layer's log2 server (the address the manifest's com.lanvelor.fnsdk.LOG2_URL names): answers
 * each game's custom-event config (which events CustomLogControl posts) and takes the events. It checks no signature.
 */
package com.tordetix.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FnLogEndpoints {
    /** Where the log server lives on the stand-in: LOG2_URL is server.url() + ROOT. */
    public static final String ROOT = "/fnlog";

    /** Each game's event config by FN pid; tests may set one. A game without one gets every event posted. */
    public static final Map<String, JSONObject> CONFIGS = new ConcurrentHashMap<>();

    private FnLogEndpoints() {
    }

    static void register(PlatformServer s) {
        s.route(ROOT + "/config", call -> {
            JSONObject config = CONFIGS.get(String.valueOf(call.params().get("fnpid")));
            return PlatformServer.Reply.json(config != null ? config
                    : new JSONObject().put("open", 1).put("close_events", new JSONArray()));
        });
        s.route(ROOT + "/event", call -> {
            Map<String, String> event = call.params();
            boolean ok = event.get("eventname") != null && !event.getOrDefault("initDeviceId", "").isEmpty();
            return PlatformServer.Reply.json(new JSONObject().put("code", ok ? 1 : 0)
                    .put("msg", ok ? "logged " + event.get("eventname") : "no eventname or device id"));
        });
    }
}
