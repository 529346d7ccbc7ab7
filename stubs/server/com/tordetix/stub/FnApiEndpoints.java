/*
 * Stand-in for the FN config server (CFG: the channel's config, whose "itp" places the caller's address) and the
 * welvaren translation service (under WelvarenEndpoints.ROOT). Envelope {"code","msg","content"}, code "1" for
 * success, as the welvaren server's.
 */
package com.tordetix.stub;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FnApiEndpoints {

    /** The FN config path: the manifest's com.lanvelor.fnsdk.CFG_URL is server.url() + CFG. */
    public static final String CFG = "/fn/cfg";

    /** The translation memory: target language → (text → translation); a text it has no entry for comes back as it is. */
    public static final Map<String, Map<String, String>> TRANSLATIONS = new ConcurrentHashMap<>();

    /** Where addresses are: IPv4 range ("a.b.c.d/bits") → continent. Tests and the example add ranges. */
    public static final Map<String, JSONObject> CONTINENTS = new ConcurrentHashMap<>();

    static {
        // NSdk's own notices, as it sends them through the channel's translation
        Map<String, String> en = new ConcurrentHashMap<>();
        en.put("参数有误", "Invalid parameters");
        en.put("uid不能为空", "uid must not be empty");
        en.put("account不能为空", "account must not be empty");
        en.put("请完成初始化操作！", "Please finish the initialisation first!");
        TRANSLATIONS.put("en", en);
    }

    private FnApiEndpoints() {
    }

    static void register(PlatformServer s) {
        s.route(WelvarenEndpoints.ROOT + "translate", call -> {
            Map<String, String> p = call.params();
            String content = p.get("content");
            String target = p.get("target");
            if (!WelvarenEndpoints.GAMES.containsKey(String.valueOf(p.get("client_id")))) {
                return PlatformServer.Reply.json(envelope("0", "unknown client_id", null));
            }
            if (content == null || content.isEmpty() || target == null || target.isEmpty()) {
                return PlatformServer.Reply.json(envelope("0", "content and target are needed", null));
            }
            Map<String, String> memory = TRANSLATIONS.get(target);
            String text = memory == null ? null : memory.get(content);
            return PlatformServer.Reply.json(envelope("1", "ok", new JSONObject()
                    .put("text", text == null ? content : text).put("target", target).put("type", p.get("type"))));
        });
        s.route(CFG, call -> {
            long ip = toNumber(call.remoteIp);
            JSONObject itp = new JSONObject().put("value", ip);
            for (Map.Entry<String, JSONObject> range : CONTINENTS.entrySet()) {
                String[] parts = range.getKey().split("/");
                int bits = Integer.parseInt(parts[1]);
                long mask = bits == 0 ? 0 : (0xFFFFFFFFL << (32 - bits)) & 0xFFFFFFFFL;
                if ((ip & mask) == (toNumber(parts[0]) & mask)) {
                    itp.put("continent", range.getValue());
                }
            }
            return PlatformServer.Reply.json(envelope("1", "ok", new JSONObject()
                    .put("pid", call.params().get("pid")).put("itp", itp)));
        });
    }

    private static long toNumber(String ipv4) {
        long n = 0;
        for (String part : ipv4.split("\\.")) {
            n = (n << 8) | Integer.parseInt(part);
        }
        return n;
    }

    private static JSONObject envelope(String code, String msg, JSONObject content) throws Exception {
        JSONObject json = new JSONObject().put("code", code).put("msg", msg);
        return content == null ? json : json.put("content", content);
    }
}
