/*
 * Stand-in for the crash server (the crash SDK's init JSON "url"): the time, init and log endpoints, answered from
 * each request. JSON posts are accepted when they are a JSON object with a gameId; file posts when they carry a file
 * part. It checks no signature. What it got stays in PlatformServer.calls(); form() reads a multipart body.
 */
package com.tordetix.stub;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CrashEndpoints {
    /** Where the crash server lives on the stand-in: the init JSON's url is server.url() + ROOT. */
    public static final String ROOT = "/crash";

    private CrashEndpoints() {
    }

    static void register(PlatformServer s) {
        s.route(ROOT + "/getNowTimeStamp", call -> PlatformServer.Reply.json(
                new JSONObject().put("code", 0).put("message", "ok").put("timestamp", System.currentTimeMillis())));
        for (String path : new String[]{"/init", "/active/log", "/function/log", "/error/log"}) {
            s.route(ROOT + path, call -> {
                String gameId = call.json().optString("gameId");
                return answer(!gameId.isEmpty(), path + " accepted for game " + gameId, "no gameId");
            });
        }
        for (String path : new String[]{"/crash/log", "/framing/log"}) {
            s.route(ROOT + path, call -> {
                String file = form(call).get("file");
                return answer(file != null, path + " got " + (file == null ? 0 : file.length()) + " bytes", "no file");
            });
        }
    }

    private static PlatformServer.Reply answer(boolean ok, String message, String error) throws Exception {
        return PlatformServer.Reply.json(new JSONObject().put("code", ok ? 0 : 1).put("message", ok ? message : error));
    }

    /** The parts of a multipart/form-data body by name, each as ISO-8859-1 text (so file bytes stay whole). */
    public static Map<String, String> form(PlatformServer.Call call) {
        Map<String, String> parts = new LinkedHashMap<>();
        String type = call.headers.containsKey("Content-type") ? call.headers.get("Content-type").get(0) : "";
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) return parts;
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) continue;
            parts.put(name.group(1), part.substring(head + 4, part.length() - 2));
        }
        return parts;
    }
}
