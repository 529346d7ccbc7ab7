/*
 * Stand-in for NSdk's platform server: the endpoints behind ApiUrls, answered from each request.
 */
package com.tordetix.stub;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NsdkEndpoints {
    /** The privacy policy version the server hands out; a new version asks the player again. */
    public static volatile String policyVersion = "1.0";
    /** The permission tag: "true" lets init skip the runtime permission screen. */
    public static volatile String permissionTag = "true";

    private NsdkEndpoints() {
    }

    static void register(PlatformServer s) {
        s.route("/nsdk/privacy", call -> {
            JSONObject req = call.json();
            String policy = s.url() + "/page/policy?gameId=" + req.optString("gameId");
            return PlatformServer.Reply.json(new JSONObject()
                    .put("status", "YHGP_000").put("msg", "ok").put("version", policyVersion)
                    .put("title", "隐私保护指引").put("type", 1)
                    .put("content", "欢迎进入游戏（" + req.optString("channel") + "）。请阅读{privacy}后同意。")
                    .put("buttons", new JSONArray()
                            .put(new JSONObject().put("highLight", false).put("index", 1).put("type", 1).put("name", "不同意"))
                            .put(new JSONObject().put("highLight", true).put("index", 2).put("type", 0).put("name", "同意")))
                    .put("modules", new JSONArray().put(new JSONObject().put("content", "用于账号登录与支付")
                            .put("icon", "").put("index", 1).put("name", "设备信息")))
                    .put("policies", new JSONArray().put(new JSONObject().put("code", "{privacy}").put("id", 1)
                            .put("name", "《隐私政策》").put("url", policy).put("version", policyVersion))));
        });
        s.route("/nsdk/permissionTag", call -> PlatformServer.Reply.json(new JSONObject()
                .put("status", call.json().has("gameId") ? permissionTag : "false")));
        s.route("/nsdk/getUrl", call -> {
            String base = s.url();
            return PlatformServer.Reply.json(new JSONObject().put("gameId", call.json().optString("gameId"))
                    .put("NSVipServer", base).put("NSAccountServer", base).put("NSPayServer", base)
                    .put("NSH5Server", base).put("NSUpdate", base).put("NSLogReport", base)
                    .put("REALNAMENAME", base).put("NSIndulge", base).put("TRANSFER", base));
        });
        s.route("/page/policy", call -> PlatformServer.Reply.html("<html><body>" + call.query + "</body></html>"));
    }
}
