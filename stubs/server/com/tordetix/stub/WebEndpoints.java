/*
 * Stand-in for the web side of the platform servers: NSdk's H5 pay order and personal-info directory, and the pages
 * they and the in-SDK web view open (/web/...), each answered from the request. The H5 pay page's "paid" is paid only
 * from the stand-in's account (H5_FUNDS) that a test's own call fills.
 */
package com.tordetix.stub;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class WebEndpoints {
    public static final String ROOT = "/web/";
    /** The H5 pay orders by cpOrderId (as /nsdk/h5order got them). */
    public static final Map<String, JSONObject> H5_ORDERS = new ConcurrentHashMap<>();
    /** What the H5 pay's account holds for each NSdk uid, in the orders' price unit. A test's own call fills one. */
    public static final Map<String, Integer> H5_FUNDS = new ConcurrentHashMap<>();

    private WebEndpoints() {
    }

    static void register(PlatformServer s) {
        // the H5 pay page for an order the pay server sent to H5 (status 115)
        s.route("/nsdk/h5order", call -> {
            JSONObject req = call.json();
            if (req.optString("cpOrderId").isEmpty() || req.optString("appId").isEmpty()) {
                return PlatformServer.Reply.json(new JSONObject().put("status", 1).put("msg", "no order"));
            }
            H5_ORDERS.put(req.optString("cpOrderId"), req);
            return PlatformServer.Reply.json(new JSONObject().put("status", 0).put("url", s.url() + ROOT
                    + "h5pay?cpOrderId=" + req.optString("cpOrderId")));
        });
        // the personal-info page of a location code
        s.route("/nsdk/directory", call -> {
            JSONObject req = call.json();
            String code = req.optString("code");
            if (code.isEmpty() || req.optString("gameId").isEmpty()) {
                return PlatformServer.Reply.json(new JSONObject().put("status", "YHGP_001").put("msg", "no such page"));
            }
            if (code.startsWith("unset-")) { // a known code whose page the game has not set up yet
                return PlatformServer.Reply.json(new JSONObject().put("status", "YHGP_000"));
            }
            return PlatformServer.Reply.json(new JSONObject().put("status", "YHGP_000").put("policyInfo", new JSONObject()
                    .put("name", "个人信息 " + code).put("url", s.url() + ROOT + "personal?code=" + code)
                    .put("returnIcon", s.url() + ROOT + "back.png")));
        });
        s.route(ROOT, call -> {
            String page = call.path.substring(ROOT.length());
            if (page.equals("back.png")) {
                BufferedImage image = new BufferedImage(20, 24, BufferedImage.TYPE_INT_ARGB);
                for (int y = 0; y < 24; y++) image.setRGB(4 + Math.abs(12 - y) / 2, y, 0xFF000000);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                return new PlatformServer.Reply(200, "image/png", out.toByteArray());
            }
            String body;
            JSONObject order = H5_ORDERS.get(call.params().getOrDefault("cpOrderId", ""));
            if (page.startsWith("h5pay") && order == null) {
                return new PlatformServer.Reply(404, "text/plain", new byte[0]);
            } else if (page.equals("h5pay")) {
                body = "<p>" + order.optString("goodsName") + " " + order.optInt("price") + "</p><button onclick=\"webview.setPayType('12')\">Alipay</button>"
                        + "<a href=\"" + ROOT + "h5pay/paid?" + call.query + "\">paid</a>";
            } else if (page.equals("h5pay/paid")) {
                // paid from the account of the order's uid, once; else not paid (201)
                synchronized (H5_FUNDS) {
                    int funds = H5_FUNDS.getOrDefault(order.optString("uid"), 0);
                    if (!order.has("paid") && funds >= order.optInt("price")) {
                        H5_FUNDS.put(order.optString("uid"), funds - order.optInt("price"));
                        order.put("paid", true);
                    }
                }
                body = "<script>webview.payResult('" + (order.has("paid") ? "200" : "201") + "')</script>";
            } else {
                // any other page: the in-SDK web view's pages (a file input, a callback and a close link), the board
                body = "<p>" + page + " " + call.query + "</p><input type=\"file\" accept=\"image/*\">"
                        + "<a href=\"#\" onclick=\"location.href='welvaren://callback_'+btoa('{&quot;page&quot;:&quot;"
                        + page + "&quot;}')\">done</a><a href=\"welvaren://close\">close</a>";
            }
            return PlatformServer.Reply.html("<html><body>" + body + "</body></html>");
        });
    }
}
