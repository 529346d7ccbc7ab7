/*
 * Stand-in for NSdk's player services: anti-addiction (check, timing, executed instructions), real-name save,
 * behaviour report and VIP info. Each answer is worked out from the request and what earlier requests left in the
 * accounts (age from the real-name card, time spent from the timing reports).
 */
package com.tordetix.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class NsdkPlayerEndpoints {
    /** Channel ids (first part of "channel@sub@appId") whose own SDK runs anti-addiction: channelAnti 2. */
    public static final Set<String> channelOwnAnti = ConcurrentHashMap.newKeySet();
    /** Daily play time in seconds: for minors, and for accounts not yet real-named. */
    static final int MINOR_LIMIT = 5400;
    static final int GUEST_LIMIT = 3600;

    /** One account as the platform knows it. */
    public static final class Account {
        /** From the real-name card; null until the account is real-named. */
        public volatile Integer age;
        /** Seconds played, summed from the timing reports. */
        public volatile int spent;
        /** Points bought; the VIP level is one per thousand. */
        public volatile int vipPoints;
        final String voucher = UUID.randomUUID().toString();
    }

    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Instructions handed out and not yet reported as executed: id to account. */
    private static final Map<Long, String> instructions = new ConcurrentHashMap<>();
    private static final AtomicLong nextId = new AtomicLong(1);

    private NsdkPlayerEndpoints() {
    }

    public static Account account(String id) {
        return accounts.computeIfAbsent(id, k -> new Account());
    }

    static void register(PlatformServer s) {
        s.route("/nsdk/indulge/check", call -> PlatformServer.Reply.json(indulge(call.json(), false)));
        s.route("/nsdk/indulge/timing", call -> PlatformServer.Reply.json(indulge(call.json(), true)));
        s.route("/nsdk/indulge/execute", call -> PlatformServer.Reply.json(
                instructions.remove(call.json().optLong("id")) != null ? status("0", "ok") : status("1", "未知指令")));
        s.route("/nsdk/realName/save", call -> PlatformServer.Reply.json(realName(call.json())));
        s.route("/nsdk/behavior", call -> {
            JSONObject req = call.json();
            int action = req.optInt("actionType", -1);
            boolean ok = !req.optString("uid").isEmpty() && (action == 0 || action == 1);
            return PlatformServer.Reply.json(ok ? status("0", "ok") : status("1", "行为数据有误"));
        });
        s.route("/nsdk/vip", call -> {
            JSONObject req = call.json();
            if (req.optString("sid").isEmpty() || req.optString("userId").isEmpty()) {
                return PlatformServer.Reply.json(status("1", "未登录"));
            }
            Account a = account(req.optString("userId"));
            return PlatformServer.Reply.json(status("0", "ok").put("data", new JSONObject()
                    .put("userId", req.optString("userId")).put("vipLevel", a.vipPoints / 1000).put("points", a.vipPoints)));
        });
    }

    /** Check (at login) or timing report: minors and accounts without real name are limited, adults are not. */
    static JSONObject indulge(JSONObject req, boolean timing) throws Exception {
        String user = req.optString("userId");
        if (user.isEmpty()) return status("1", "userId为空");
        Account a = account(user);
        if (timing) a.spent += req.optInt("spent");
        int channelAnti = channelOwnAnti.contains(req.optString("channelId").split("@")[0]) ? 2 : 1;
        int anti = channelAnti == 2 || (a.age != null && a.age >= 18) ? 0 : a.age == null ? 2 : 1;
        JSONArray list = new JSONArray();
        if (anti != 0) {
            int left = (anti == 1 ? MINOR_LIMIT : GUEST_LIMIT) - a.spent;
            if (left <= 0 || !timing) {
                long id = nextId.getAndIncrement();
                instructions.put(id, user);
                String rule = (anti == 1 ? "xg_work_" : "xg_tourist_") + (left <= 0 ? "noplay" : "tip");
                list.put(new JSONObject().put("id", id).put("type", left <= 0 ? 2 : 1).put("title", "防沉迷提示")
                        .put("content", left <= 0 ? "今日游戏时间已用完" : "今日剩余游戏时间" + left / 60 + "分钟")
                        .put("url", "").put("modal", left <= 0 ? 1 : 0).put("ruleFamily", rule));
            }
        }
        return status("0", "ok").put("channelAnti", channelAnti).put("anti", anti)
                .put("voucher", anti == 0 ? "" : a.voucher).put("instructions", list);
    }

    /** Flag 1: the player's card (age from an 18-digit ID number); flag 2: the age the channel found. */
    static JSONObject realName(JSONObject req) throws Exception {
        String account = req.optString("account");
        int age = "2".equals(req.optString("flag")) ? req.optInt("age", -1)
                : cardAge(req.optInt("cardType"), req.optString("cardNum"));
        if (account.isEmpty() || age < 0) {
            return status("1", "证件信息有误").put("adult", "").put("age", 0);
        }
        account(account).age = age;
        return status("0", "实名信息已保存").put("adult", age >= 18 ? "1" : "0").put("age", age);
    }

    /** Age from a resident ID card (type 1): 18 characters, birth date at 7-14, ISO 7064 check character; else -1. */
    static int cardAge(int cardType, String num) {
        if (cardType != 1 || !num.matches("\\d{17}[\\dXx]")) return -1;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (num.charAt(i) - '0') * weights[i];
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(num.charAt(17))) return -1;
        try {
            LocalDate birth = LocalDate.parse(num.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (Exception e) {
            return -1;
        }
    }

    private static JSONObject status(String status, String msg) throws Exception {
        return new JSONObject().put("status", status).put("msg", msg);
    }
}
