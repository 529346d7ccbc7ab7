/*
 * Stand-in for the pay servers: NSdk's order server (/nsdk/order), and the welvaren pay config, currency
 * exchange, each gateway's order endpoint, the gateways' pay pages and the channel icons. Orders live in
 * this server's memory. No page takes a payment: every pay page answers "not paid"; so does NaverPay's confirmation.
 * Card and platform-coin pays are paid only from the stand-in's account (CARDS, COINS) that a test's own call fills.
 */
package com.tordetix.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Every order route draws its id from the shared NEXT_ORDER counter, so ids run from 1001 across
 * all gateways, each with a gateway or "NS" prefix. The welvaren order routes copy the request's
 * params into ORDERS, and later calls find them there: /pay/page/ shows the order's product_name,
 * and mycard_ingame/pay uses the order's oauth_token, so the order must come first. Both card
 * routes pay by removing the matching number and password from CARDS, so each card pays once;
 * pay/card sends both fields Base64-encoded. pay/coin finds the account through
 * LoginEndpoints.SESSIONS and lowers its COINS balance under a lock on the map. Welvaren answers
 * carry code "1" or "0", while NSdk's order carries a numeric status.
 */
public final class PayEndpoints {

    /** The gateways with an order endpoint at ROOT + "pay/<name>/order". */
    public static final String[] GATEWAYS = {"gmol", "codapay", "e2p", "mycard_billing", "mycard_koudian", "alipay",
            "paypal", "upay", "payermax", "naver", "adyen", "airwallex"};
    /** Prepaid cards the stand-in's account holds, by number: the password. A test's own call adds one; a pay uses it up. */
    public static final Map<String, String> CARDS = new ConcurrentHashMap<>();
    /** Platform-coin balances by account uid. A test's own call sets one; none is 0. */
    public static final Map<String, Double> COINS = new ConcurrentHashMap<>();
    /** Units of each currency per US dollar. */
    public static final Map<String, String> RATES = new ConcurrentHashMap<>();
    /** NSdk orders by id: the product id. Welvaren orders by id: the gateway's form. */
    public static final Map<String, String> NSDK_ORDERS = new ConcurrentHashMap<>();
    public static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ORDER = new AtomicInteger(1000);

    static {
        RATES.put("USD", "1");
        RATES.put("TWD", "32.5");
        RATES.put("IDR", "16250.55");
        RATES.put("KRW", "1380");
        RATES.put("BRL", "5.5");
    }

    private PayEndpoints() {
    }

    static void register(final PlatformServer s) {
        // NSdk's order: a product id "refused-<status>" asks for that refusal (501, 503-508); "h5-<name>" for the H5 pay (115)
        s.route("/nsdk/order", call -> {
            JSONObject req = call.json();
            String product = req.optString("itemSubject");
            if (product.matches("refused-(501|50[3-8])")) {
                return PlatformServer.Reply.json(new JSONObject().put("status", Integer.parseInt(product.substring(8)))
                        .put("msg", "order refused: " + product).put("extend", ""));
            }
            if (req.optString("userId").isEmpty() || product.isEmpty()) {
                return PlatformServer.Reply.json(new JSONObject().put("status", 1).put("msg", "no user or product").put("extend", ""));
            }
            String orderId = "NS" + NEXT_ORDER.incrementAndGet();
            NSDK_ORDERS.put(orderId, product);
            return PlatformServer.Reply.json(new JSONObject().put("status", product.startsWith("h5-") ? 115 : 0).put("yyPay", "1")
                    .put("msg", orderId + "@" + req.optString("userId")).put("extend", req.optString("extend")));
        });
        String root = WelvarenEndpoints.ROOT;
        s.route(root + "pay/config", call -> {
            if (call.params().getOrDefault("oauth_token", "").isEmpty()) return fail("not logged in");
            String icons = s.url() + "/pay/icons/";
            JSONArray twd = new JSONArray()
                    .put(channel(1, "Gmol", "gmol_cc", "GMOL", icons + "gmol.png", "5", "0", "30000").put("selected", 1))
                    .put(channel(2, "MyCard", "", "MYCARD_BILLING", icons + "mycard.png", "", "150", "0"))
                    .put(channel(3, "PayPal", "", "PAYPAL", "", "", "30", "20000"))
                    .put(channel(4, "MyCard 點數", "", "MYCARD_KOUDIAN", "", "", "0", "0"))
                    .put(channel(5, "點數卡", "", "", "", "", "0", "0").put("payment_type", "POINT_CARD"))
                    .put(channel(6, "MyCard 遊戲卡", "", "", "", "", "0", "0").put("payment_type", "POINT_CARD2"))
                    .put(channel(7, "平台幣", "", "", "", "", "0", "0").put("payment_type", "PLATFORM_COIN"));
            // IDR also has a parent channel: the player picks one of its children
            JSONArray idr = new JSONArray()
                    .put(channel(11, "Codapay", "ovo", "CODAPAY", icons + "codapay.png", "", "0", "0").put("selected", 1))
                    .put(channel(12, "Easy2Pay", "dana", "EASY2PAY", icons + "e2p.png", "10", "10000", "0"))
                    .put(channel(13, "E-Wallet", "", "", "", "", "0", "0").put("payment_type", "NONE").put("children", new JSONArray()
                            .put(channel(14, "OVO", "ovo", "CODAPAY", "", "", "0", "0"))
                            .put(channel(15, "DANA", "dana", "EASY2PAY", "", "", "0", "0"))));
            JSONArray krw = new JSONArray()
                    .put(channel(21, "WelcomePay", "bank", "WELCOMEPAY", "", "", "0", "0"))
                    .put(channel(22, "NaverPay", "naverpay", "NAVERPAY", "", "", "0", "0"))
                    .put(channel(23, "Payermax", "card", "PAYERMAX", "", "", "0", "0"));
            JSONArray brl = new JSONArray().put(channel(31, "Pagsmile", "pix", "PAGSMILE", "", "", "0", "0"));
            JSONArray usd = new JSONArray()
                    .put(channel(41, "Xsolla", "card", "XSOLLA", "", "", "0", "0"))
                    .put(channel(42, "AliCard", "card", "ALIPAY", "", "", "0", "0").put("payment_type", "JS_SDK"))
                    .put(channel(43, "Alipay", "alipay", "ALIPAY", "", "", "0", "0"))
                    .put(channel(44, "Adyen", "card", "ADYENPAY", "", "", "0", "0"))
                    .put(channel(45, "Airwallex", "card", "AIRWALLEX", "", "", "0", "0"))
                    .put(channel(46, "Upay", "wallet", "UPAY", "", "", "0", "0"))
                    .put(channel(47, "Travellet", "wallet", "TRAVELLET", "", "", "0", "0"));
            JSONObject config = new JSONObject().put("from_currency_code", "USD").put("platform_coin", COINS.getOrDefault(uid(call), 0.0))
                    .put("currencies", new JSONArray()
                            .put(currency("TWD", "新台幣", "TW", twd).put("selected", 1))
                            .put(currency("IDR", "Rupiah", "ID", idr))
                            .put(currency("KRW", "원", "KR", krw))
                            .put(currency("BRL", "Real", "BR", brl))
                            .put(currency("USD", "US Dollar", "US", usd)));
            return PlatformServer.Reply.json(ok(config));
        });
        // amount_list in from_currency_code, converted to to_currency_code, keyed by the amount as sent
        s.route(root + "pay/exchange", call -> {
            Map<String, String> p = call.params();
            String from = RATES.get(p.getOrDefault("from_currency_code", ""));
            String to = RATES.get(p.getOrDefault("to_currency_code", ""));
            String amount = p.getOrDefault("amount_list", "");
            if (from == null || to == null || !amount.matches("\\d+(\\.\\d+)?")) return fail("cannot exchange " + p);
            BigDecimal value = new BigDecimal(amount).multiply(new BigDecimal(to)).divide(new BigDecimal(from), 2, RoundingMode.HALF_UP);
            return PlatformServer.Reply.json(ok(new JSONObject().put(amount, value.toPlainString())));
        });
        for (final String gateway : GATEWAYS) {
            s.route(root + "pay/" + gateway + "/order", call -> {
                Map<String, String> p = call.params();
                if (p.getOrDefault("oauth_token", "").isEmpty() || p.getOrDefault("product_id", "").isEmpty()) {
                    return fail("no user or product");
                }
                String orderId = gateway + "-" + NEXT_ORDER.incrementAndGet();
                ORDERS.put(orderId, new LinkedHashMap<>(p));
                String page = s.url() + "/pay/page/" + gateway + "?order=" + orderId;
                if ("1".equals(p.get("pay_by_session"))) {
                    // a session for the page's own script, in the pay servers' transport form
                    page = encode(new JSONObject().put("payment_session_data", "session-" + orderId).toString());
                }
                return PlatformServer.Reply.json(ok(new JSONObject().put("order_id", orderId).put("pay_url", page)));
            });
        }
        // Xsolla's order answers the page's URL itself
        s.route(root + "pay/xsolla/order", call -> {
            if (call.params().getOrDefault("oauth_token", "").isEmpty()) return fail("no user");
            String orderId = "xsolla-" + NEXT_ORDER.incrementAndGet();
            ORDERS.put(orderId, new LinkedHashMap<>(call.params()));
            return PlatformServer.Reply.json(new JSONObject().put("code", "1").put("msg", "ok")
                    .put("content", s.url() + "/pay/page/xsolla?order=" + orderId));
        });
        // WelcomePay's order answers the bank page's fields
        s.route(root + "pay/welcome/order", call -> {
            Map<String, String> p = call.params();
            if (p.getOrDefault("oauth_token", "").isEmpty()) return fail("no user");
            String orderId = "welcome-" + NEXT_ORDER.incrementAndGet();
            ORDERS.put(orderId, new LinkedHashMap<>(p));
            return PlatformServer.Reply.json(ok(new JSONObject().put("initial_value", encode("key-" + orderId))
                    .put("mid", "stand-in").put("order_number", orderId).put("price", p.get("get_money"))
                    .put("sign", encode("sign-" + orderId)).put("timestamp", System.currentTimeMillis() / 1000 + "")));
        });
        // the URL-built pages: the order is the query string
        for (final String gateway : new String[]{"pagsmile", "travellet"}) {
            s.route(root + "pay/" + gateway + "/page", call -> PlatformServer.Reply.html("<html><body><h3>" + gateway + "</h3><p>"
                    + call.params().get("callback_info") + "</p><p id=\"status\">not paid</p></body></html>"));
        }
        // NaverPay's confirmation: no stand-in page takes a payment
        s.route(root + "pay/naver/back", call -> fail("not paid: " + call.params().get("paymentId")));
        s.route(root + "pay/card", call -> {
            Map<String, String> p = call.params();
            return card(p.get("oauth_token"), decode(p.get("card_id")), decode(p.get("card_pwd")));
        });
        s.route(root + "pay/mycard_ingame/order", call -> {
            Map<String, String> p = call.params();
            if (p.getOrDefault("oauth_token", "").isEmpty()) return new PlatformServer.Reply(200, "text/plain", "invalid_token".getBytes());
            String orderId = "mycard_ingame-" + NEXT_ORDER.incrementAndGet();
            ORDERS.put(orderId, new LinkedHashMap<>(p));
            return PlatformServer.Reply.json(ok(new JSONObject().put("order_id", orderId)));
        });
        s.route(root + "pay/mycard_ingame/pay", call -> {
            Map<String, String> p = call.params();
            Map<String, String> order = ORDERS.get(p.getOrDefault("order_id", ""));
            return order == null ? fail("no order") : card(order.get("oauth_token"), p.get("card_id"), p.get("card_pwd"));
        });
        // plat_money: hundredths of the price, taken from the session's account's balance
        s.route(root + "pay/coin", call -> {
            String uid = uid(call);
            double money = Double.parseDouble(call.params().getOrDefault("plat_money", "0"));
            synchronized (COINS) {
                double balance = COINS.getOrDefault(uid, 0.0);
                if (uid.isEmpty() || balance < money) return fail("not paid: balance " + balance);
                COINS.put(uid, balance - money);
            }
            return PlatformServer.Reply.json(new JSONObject().put("code", "1").put("msg", "paid " + money + " coins"));
        });
        s.route("/pay/page/", call -> {
            String order = call.params().getOrDefault("order", "");
            Map<String, String> form = ORDERS.get(order);
            if (form == null) return new PlatformServer.Reply(404, "text/plain", new byte[0]);
            return PlatformServer.Reply.html("<html><body><h3>" + order + "</h3><p>" + form.get("product_name")
                    + "</p><p id=\"status\">not paid</p></body></html>");
        });
        // a one-colour square per icon name
        s.route("/pay/icons/", call -> {
            BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            int rgb = new Color(Math.abs(call.path.hashCode()) & 0xffffff).getRGB();
            for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) image.setRGB(x, y, rgb);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new PlatformServer.Reply(200, "image/png", png.toByteArray());
        });
    }

    private static JSONObject currency(String code, String name, String country, JSONArray channels) throws Exception {
        return new JSONObject().put("code", code).put("name", name).put("country_code", country).put("channels", channels);
    }

    /** The uid of the session a call's oauth_token names; "" for none. */
    private static String uid(PlatformServer.Call call) {
        LoginEndpoints.Account account = LoginEndpoints.SESSIONS.get(call.params().getOrDefault("oauth_token", ""));
        return account == null ? "" : account.uid;
    }

    private static JSONObject channel(int id, String name, String code, String type, String icon, String discount,
                                      String min, String max) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("code", code).put("payment_type", "NORMAL")
                .put("pay_channel_type", type).put("icon_url", icon).put("discount", discount)
                .put("min_amount", min).put("max_amount", max);
    }

    /** A card of the stand-in's account pays (once); any other is not paid. */
    private static PlatformServer.Reply card(String token, String number, String password) throws Exception {
        if (token == null || token.isEmpty() || number == null || password == null || !CARDS.remove(number, password)) {
            return fail("not paid: card " + number + " not valid");
        }
        return PlatformServer.Reply.json(new JSONObject().put("code", "1").put("content", "card " + number + " paid"));
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String text) {
        return text == null ? null : new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }

    private static JSONObject ok(JSONObject content) throws Exception {
        return new JSONObject().put("code", "1").put("msg", "ok").put("content", content);
    }

    private static PlatformServer.Reply fail(String msg) throws Exception {
        return PlatformServer.Reply.json(new JSONObject().put("code", "0").put("msg", msg));
    }
}
