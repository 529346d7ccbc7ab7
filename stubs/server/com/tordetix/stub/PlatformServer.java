/*
 * Stand-in for the game's platform servers (NSdk, welvaren, crash, log servers): a JDK HttpServer on 127.0.0.1,
 * started in-process by the example and the tests. Every answer is worked out from the request it gets; no
 * signature is checked. Each area registers its endpoints from its own class.
 */
package com.tordetix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class PlatformServer {

    /** What one endpoint answers for a request. */
    public interface Endpoint {
        Reply answer(Call call) throws Exception;
    }

    /** One request as the server got it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final String query;
        public final byte[] body;
        public final Map<String, List<String>> headers;
        public final String remoteIp;

        Call(HttpExchange exchange, byte[] body) {
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.query = exchange.getRequestURI().getRawQuery();
            this.body = body;
            this.headers = exchange.getRequestHeaders();
            this.remoteIp = exchange.getRemoteAddress().getAddress().getHostAddress();
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as JSON; an empty or non-JSON body gives an empty object. */
        public JSONObject json() {
            try {
                return new JSONObject(text());
            } catch (Exception e) {
                return new JSONObject();
            }
        }

        /** The query string and a form-encoded body, as one map. */
        public Map<String, String> params() {
            Map<String, String> map = new LinkedHashMap<>();
            parseForm(query, map);
            String type = headers.containsKey("Content-type") ? headers.get("Content-type").get(0) : "";
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text(), map);
            }
            return map;
        }

        private static void parseForm(String form, Map<String, String> into) {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** An answer: status, content type and body. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        /** The body's Content-Encoding (e.g. gzip), or null when it is sent as is. */
        String encoding;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object json) {
            return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private HttpServer server;
    private final Map<String, HttpHandler> contexts = new LinkedHashMap<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());

    /** The port that src/main/assets/yynsdk/config/sdkconf.xml's getUrl names. */
    public static final int PORT = 18080;
    /**
     * The JVM-wide record of which server holds PORT. Robolectric gives each kind of test its own class loader, so each
     * has its own shared server; the one in use takes the port over (tests run one class at a time).
     */
    private static final String OWNER = "com.tordetix.stub.PlatformServer.owner";

    private static PlatformServer shared;

    /** Every area's endpoints. */
    private PlatformServer() {
        NsdkEndpoints.register(this);
        DataSdkEndpoints.register(this);
        WelvarenEndpoints.register(this);
        CrashEndpoints.register(this);
        FnApiEndpoints.register(this);
        NsdkPlayerEndpoints.register(this);
        PackageEndpoints.register(this);
        FnLogEndpoints.register(this);
        WebEndpoints.register(this);
        NsdkAppEndpoints.register(this);
        LoginEndpoints.register(this);
        NoticeEndpoints.register(this);
        ImageEndpoints.register(this);
        PayEndpoints.register(this);
    }

    private void bind(int port) throws IOException {
        if (server != null) {
            server.stop(0);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-server");
            t.setDaemon(true);
            return t;
        }));
        for (Map.Entry<String, HttpHandler> context : contexts.entrySet()) {
            server.createContext(context.getKey(), context.getValue());
        }
        server.start();
    }

    /** A server of its own on a free port of 127.0.0.1, with every area's endpoints. */
    public static PlatformServer start() throws IOException {
        PlatformServer s = new PlatformServer();
        s.bind(0);
        return s;
    }

    /** One server for the whole run, on PORT (or on a free port when another program holds PORT). */
    public static synchronized PlatformServer shared() throws IOException {
        if (shared == null) {
            shared = new PlatformServer();
        }
        if (shared.server == null || System.getProperties().get(OWNER) != shared.server) {
            Object owner = System.getProperties().get(OWNER);
            if (owner instanceof HttpServer) {
                ((HttpServer) owner).stop(0);
            }
            try {
                shared.bind(PORT);
            } catch (IOException e) {
                shared.bind(0);
            }
            System.getProperties().put(OWNER, shared.server);
        }
        return shared;
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Every request received so far, oldest first. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The requests received on one path. */
    public List<Call> calls(String path) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls()) {
            if (call.path.equals(path)) found.add(call);
        }
        return found;
    }

    public void route(String path, Endpoint endpoint) {
        if (contexts.containsKey(path)) {
            throw new IllegalArgumentException("route already registered: " + path);
        }
        contexts.put(path, exchange -> {
            try {
                Call call = new Call(exchange, readAll(exchange.getRequestBody()));
                calls.add(call);
                Reply reply = endpoint.answer(call);
                exchange.getResponseHeaders().set("Content-Type", reply.type);
                if (reply.encoding != null) exchange.getResponseHeaders().set("Content-Encoding", reply.encoding);
                exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
