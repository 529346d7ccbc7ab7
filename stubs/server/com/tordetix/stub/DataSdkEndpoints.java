/*
 * Stand-in for the data SDK's data server: takes each report (gzip-compressed JSON, as HttpUtils sends it) under
 * /dataSdk/<report> and keeps it; answers code 0 when the body is a JSON object, 1 otherwise, gzip-compressed when
 * the request accepts gzip.
 */
package com.tordetix.stub;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class DataSdkEndpoints {
    /** Each report received, by its name (init, user, model, patch, logs, dynamic), oldest first. */
    public static final Map<String, List<JSONObject>> REPORTS = new ConcurrentHashMap<>();

    private DataSdkEndpoints() {
    }

    static void register(PlatformServer s) {
        s.route("/dataSdk/", call -> {
            byte[] body = call.body;
            if (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
                body = PlatformServer.readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
            }
            JSONObject report;
            try {
                report = new JSONObject(new String(body, StandardCharsets.UTF_8));
            } catch (Exception e) {
                return reply(call, new JSONObject().put("code", 1).put("msg", "not json"));
            }
            String name = call.path.substring("/dataSdk/".length());
            REPORTS.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(report);
            return reply(call, new JSONObject().put("code", 0).put("msg", name + " kept"));
        });
    }

    private static PlatformServer.Reply reply(PlatformServer.Call call, JSONObject json) throws Exception {
        PlatformServer.Reply reply = PlatformServer.Reply.json(json);
        List<String> accept = call.headers.get("Accept-Encoding");
        if (accept == null || !accept.toString().contains("gzip")) return reply;
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
            out.write(reply.body);
        }
        PlatformServer.Reply gzip = new PlatformServer.Reply(reply.status, reply.type, zipped.toByteArray());
        gzip.encoding = "gzip";
        return gzip;
    }
}
