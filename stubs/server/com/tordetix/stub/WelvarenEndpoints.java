/*
 * Stand-in for the welvaren platform server (the API root WelvarenPlatConfig.apiPrefix names):
 * the game config by client id, and the APM error reports. Envelope {"code","msg","content"}, code
 * "1" for success.
 */
package com.tordetix.stub;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WelvarenEndpoints {

    /** The API root under the server's URL: WelvarenPlatConfig.apiPrefix is server.url() + ROOT. */
    public static final String ROOT = "/welvaren/";

    /** The games the server knows, by client id: each game's config. Tests may add games. */
    public static final Map<String, JSONObject> GAMES = new ConcurrentHashMap<>();

    static {
        try {
            GAMES.put("10001", new JSONObject()
                    .put("open_praise_guide", "yes")
                    .put("open_mock_guide", "no")
                    .put("open_privacy_guide", "yes")
                    .put("open_checked_guide", "no")
                    .put("re_p_url", "/terms/10001.html")
                    .put("fb_app_id", "no")
                    .put("open_google_login", "yes")
                    .put("open_apple_login", "no")
                    .put("open_twitter_login", "no")
                    .put("open_vk_login", "yes")
                    .put("open_hw_login", "no")
                    .put("open_gl_cs_model", "no"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private WelvarenEndpoints() {
    }

    static void register(final PlatformServer s) {
        s.route(ROOT + "game/config", call -> {
            String clientId = call.params().get("client_id");
            JSONObject game = clientId == null ? null : GAMES.get(clientId);
            if (game == null) {
                return PlatformServer.Reply.json(envelope("0", "unknown client_id: " + clientId, null));
            }
            JSONObject content = new JSONObject(game.toString());
            if (content.optString("re_p_url").startsWith("/")) {
                content.put("re_p_url", s.url() + content.getString("re_p_url"));
            }
            return PlatformServer.Reply.json(envelope("1", "ok", content));
        });
        s.route(ROOT + "apm/error", call -> {
            String code = call.params().get("error_code");
            if (code == null) {
                return PlatformServer.Reply.json(envelope("0", "no error_code", null));
            }
            return PlatformServer.Reply.json(envelope("1", "ok", new JSONObject().put("error_code", code)));
        });
    }

    private static JSONObject envelope(String code, String msg, JSONObject content) throws Exception {
        JSONObject json = new JSONObject().put("code", code).put("msg", msg);
        return content == null ? json : json.put("content", content);
    }
}
