/*
 * Stand-in for the welvaren server's assistant endpoints (under WelvarenEndpoints.ROOT + "assistant/"): the startup
 * notices and the customer-service page of a game (by client_id), the pages they link to, and the callback page an
 * assistant web flow ends on. Envelope {"code","msg","content"}, code "1" for success.
 */
package com.tordetix.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NoticeEndpoints {
    public static final String ROOT = WelvarenEndpoints.ROOT + "assistant/";

    /** Each game's notices by client id ({id, type, action, show_count, update_time, start_time, end_time, url}); tests set them. */
    public static final Map<String, JSONArray> NOTICES = new ConcurrentHashMap<>();

    private NoticeEndpoints() {
    }

    static void register(PlatformServer s) {
        s.route(ROOT + "notice", call -> {
            String clientId = call.params().get("client_id");
            if (clientId == null || !WelvarenEndpoints.GAMES.containsKey(clientId)) {
                return PlatformServer.Reply.json(new JSONObject().put("code", "0").put("msg", "unknown client_id"));
            }
            JSONArray notices = new JSONArray(NOTICES.getOrDefault(clientId, new JSONArray()).toString());
            for (int i = 0; i < notices.length(); i++) {
                JSONObject notice = notices.getJSONObject(i);
                if (notice.optString("url").startsWith("/")) notice.put("url", s.url() + notice.getString("url"));
            }
            return PlatformServer.Reply.json(new JSONObject().put("code", "1").put("msg", "ok")
                    .put("content", new JSONObject().put("notices", notices)));
        });
        s.route(ROOT + "customer_service", call -> {
            String clientId = call.params().get("client_id");
            if (clientId == null || !WelvarenEndpoints.GAMES.containsKey(clientId)) {
                return PlatformServer.Reply.json(new JSONObject().put("code", "0").put("msg", "unknown client_id"));
            }
            return PlatformServer.Reply.json(new JSONObject().put("code", "1").put("msg", "ok").put("content",
                    new JSONObject().put("url", s.url() + ROOT + "page/cs?game=" + clientId).put("full_screen", 0)));
        });
        // the pages: the query shown, a link to a second page, and the callback page's result
        s.route(ROOT + "page/", call -> PlatformServer.Reply.html("<html><body><p>" + call.path + " " + call.query
                + "</p><a href=\"" + call.path + "/2\">more</a><a href=\"welvaren://close\">close</a></body></html>"));
        s.route(ROOT + "callback", call -> PlatformServer.Reply.html("<html><body><p>" + call.query + "</p></body></html>"));
    }
}
