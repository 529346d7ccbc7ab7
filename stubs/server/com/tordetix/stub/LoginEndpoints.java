/*
 * Stand-in for the welvaren account server and NSdk's account server (login check, validation code,
 * login notice); with the provider sign-ins' server side: the logins by a provider's token,
 * the Twitter and Apple web sign-in pages, a guest's bind to an email or provider account, and account deletion. Accounts, sessions and codes live in this server's memory; every answer
 * is worked out from the request. Welvaren envelope {"code","msg","content"}, code "1" success; a
 * login's content is {uid, username, token, temp}.
 */
package com.tordetix.stub;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class LoginEndpoints {

    /** One account: an email account, or a guest kept by its device id. */
    public static final class Account {
        public final String uid;
        /** A guest's bind gives it its email (or provider) name, and it is no longer temp. */
        public volatile String name;
        public volatile String password;
        volatile boolean temp;
        /** Being deleted: a login answers 206 with a token that restores it. */
        public volatile boolean deleting;
        /** NSdk's account check asks this account for a validation code. */
        public volatile boolean askCode;
        int guestLogins;

        Account(String name, String password, boolean temp) {
            this.uid = String.valueOf(NEXT_UID.incrementAndGet());
            this.name = name;
            this.password = password;
            this.temp = temp;
        }
    }

    private static final AtomicInteger NEXT_UID = new AtomicInteger(100000);
    private static final SecureRandom RANDOM = new SecureRandom();
    /** By name (an email, or the guest's name). */
    public static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, Account> GUESTS = new ConcurrentHashMap<>();
    /** Session token to account; restore token to account; session to the validation code it waits for. */
    static final Map<String, Account> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, Account> RESTORE = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** A guest's logins before the server wants an account made (3001); 0: never. */
    public static volatile int guestLoginsBeforeAccount = 0;
    /** Accounts by provider account ("google:alice"); Twitter's request tokens to "account verifier". */
    private static final Map<String, Account> THIRD = new ConcurrentHashMap<>();
    private static final Map<String, String> OAUTH = new ConcurrentHashMap<>();
    /** The account the Twitter / Apple web sign-in pages sign in; null: the player cancels there. */
    public static volatile String twitterAccount;
    public static volatile String appleAccount;
    /** The login notice by game id (YHGG_001 with it; none: YHGG_000). */
    public static final Map<String, String> NOTICES = new ConcurrentHashMap<>();

    private LoginEndpoints() {
    }

    /** An email account made on the server's side (as one registered before). */
    public static Account addAccount(String email, String password) {
        Account account = new Account(email, password, false);
        ACCOUNTS.put(email, account);
        return account;
    }

    static void register(PlatformServer s) {
        String root = WelvarenEndpoints.ROOT;
        s.route(root + "user/register", call -> {
            Map<String, String> p = call.params();
            String name = p.getOrDefault("account", "");
            String password = p.getOrDefault("password", "");
            if (!name.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("1002", "請輸入正確的email");
            if (password.length() < 6 || password.length() > 32) return fail("1003", "請輸入6-32位密碼");
            Account account = new Account(name, password, false);
            if (ACCOUNTS.putIfAbsent(name, account) != null) return fail("1004", "帳號已存在");
            return loggedIn(account);
        });
        s.route(root + "user/login", call -> {
            Map<String, String> p = call.params();
            Account account = ACCOUNTS.get(p.getOrDefault("account", ""));
            if (account == null || account.temp) return fail("1005", "帳號不存在");
            if (!account.password.equals(p.get("password"))) return fail("1006", "密碼錯誤");
            return loggedIn(account);
        });
        s.route(root + "user/guest", call -> {
            String did = call.params().getOrDefault("did", "");
            if (did.isEmpty()) return fail("2001", "無法識別設備");
            Account account = GUESTS.computeIfAbsent(did, d -> {
                Account guest = new Account("Guest" + (NEXT_UID.get() + 1), "", true);
                ACCOUNTS.put(guest.name, guest);
                return guest;
            });
            if (!account.temp) return fail("2002", "遊客帳號已綁定，請用綁定的帳號登入");
            account.guestLogins++;
            if (guestLoginsBeforeAccount > 0 && account.guestLogins > guestLoginsBeforeAccount) {
                return fail("3001", "遊客帳號已到期，請註冊帳號");
            }
            return loggedIn(account);
        });
        s.route(root + "user/token", call -> {
            Map<String, String> p = call.params();
            Account account = SESSIONS.get(p.getOrDefault("token", ""));
            if (account == null || !account.name.equals(p.get("username"))) return fail("1001", "登入已過期，請重新登入");
            return loggedIn(account);
        });
        s.route(root + "user/third/login", call -> {
            String key = providerAccount(call.params());
            if (key == null) return fail("1007", "第三方登入失敗");
            return loggedIn(THIRD.computeIfAbsent(key, k -> {
                Account account = new Account(k.substring(k.indexOf(':') + 1) + "@" + k.substring(0, k.indexOf(':')), "", false);
                ACCOUNTS.put(account.name, account);
                return account;
            }));
        });
        s.route(root + "user/twitter/auth", call -> {
            String account = twitterAccount;
            if (account == null) return redirect(s.url() + root + "user/third/redirect?error=access_denied");
            String token = token();
            String verifier = token();
            OAUTH.put(token, account + " " + verifier);
            return redirect("welvaren" + call.params().get("client_id") + "://twitter?oauth_token=" + token
                    + "&oauth_verifier=" + verifier);
        });
        s.route(root + "user/apple/auth", call -> {
            String account = appleAccount;
            return redirect(s.url() + root + "user/apple/login_with_token"
                    + (account == null ? "#error=user_cancelled_authorize" : "?token=" + account + "." + token()));
        });
        s.route(root + "user/bind", call -> {
            Map<String, String> p = call.params();
            Account guest = SESSIONS.get(p.getOrDefault("token", ""));
            if (guest == null || !guest.temp || !guest.name.equals(p.get("username"))) return fail("1001", "登入已過期，請重新登入");
            String name = p.get("account");
            String password = p.getOrDefault("password", "");
            if (name == null) {
                String key = providerAccount(p);
                if (key == null) return fail("1007", "第三方登入失敗");
                if (THIRD.putIfAbsent(key, guest) != null) return fail("1100", "第三方帳號已登錄，不能用於綁定.");
                name = key.substring(key.indexOf(':') + 1) + "@" + key.substring(0, key.indexOf(':'));
            } else {
                if (!name.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("1002", "請輸入正確的email");
                if (password.length() < 6 || password.length() > 32) return fail("1003", "請輸入6-32位密碼");
                if (ACCOUNTS.putIfAbsent(name, guest) != null) return fail("1004", "帳號已存在");
            }
            ACCOUNTS.remove(guest.name);
            guest.name = name;
            guest.password = password;
            guest.temp = false;
            PlatformServer.Reply reply = loggedIn(guest);
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            JSONObject json = new JSONObject(new String(reply.body, java.nio.charset.StandardCharsets.UTF_8));
            json.getJSONObject("content").put("timestamp", time).put("suid", guest.uid)
                    .put("suidSignStr", md5(guest.uid + time));
            return PlatformServer.Reply.json(json);
        });
        s.route(root + "user/delete", call -> {
            Map<String, String> p = call.params();
            Account account = SESSIONS.get(p.getOrDefault("token", ""));
            if (account == null || !account.name.equals(p.get("username"))) return fail("1001", "登入已過期，請重新登入");
            account.deleting = true;
            SESSIONS.values().removeIf(a -> a == account);
            return PlatformServer.Reply.json(new JSONObject().put("code", "1").put("msg", "ok")
                    .put("content", new JSONObject().put("uid", account.uid)));
        });
        s.route(root + "user/password", call -> {
            Map<String, String> p = call.params();
            Account account = SESSIONS.get(p.getOrDefault("token", ""));
            if (account == null || !account.name.equals(p.get("username"))) return fail("1001", "登入已過期，請重新登入");
            if (!account.password.equals(p.get("password"))) return fail("1002", "密碼錯誤");
            String next = p.getOrDefault("new_password", "");
            if (next.length() < 6 || next.length() > 32) return fail("1003", "請輸入6-32位密碼");
            account.password = next;
            return PlatformServer.Reply.json(new JSONObject().put("code", "1").put("msg", "ok").put("content", "ok"));
        });
        s.route(root + "user/restore", call -> {
            Account account = RESTORE.remove(call.params().getOrDefault("oauth_token", ""));
            if (account == null) return fail("1001", "登入已過期，請重新登入");
            account.deleting = false;
            return loggedIn(account);
        });

        s.route("/nsdk/login", call -> {
            JSONObject req = call.json();
            Account account = SESSIONS.get(req.optString("sid"));
            if (account == null || !account.uid.equals(req.optString("userId"))) {
                return PlatformServer.Reply.json(new JSONObject().put("status", "YYLG_001").put("msg", "登录已失效"));
            }
            JSONObject reply = new JSONObject().put("status", "YYLG_000").put("msg", "ok")
                    .put("userId", account.uid).put("sid", req.optString("sid")).put("ext", "");
            if (!account.askCode) {
                return PlatformServer.Reply.json(reply.put("validate", 0));
            }
            return PlatformServer.Reply.json(reply.put("validate", 1).put("validateCode", newCode(req.optString("sid"))));
        });
        s.route("/nsdk/reloadCode", call -> {
            String sid = call.json().optString("sid");
            if (!CODES.containsKey(sid)) {
                return PlatformServer.Reply.json(new JSONObject().put("status", "YYLG_001").put("msg", "无待验证的登录"));
            }
            return PlatformServer.Reply.json(new JSONObject().put("status", "YYLG_000").put("msg", "ok")
                    .put("validateCode", newCode(sid)));
        });
        s.route("/nsdk/submitCode", call -> {
            JSONObject req = call.json();
            String sid = req.optString("sid");
            String code = CODES.get(sid);
            if (code == null || !code.equalsIgnoreCase(req.optString("code").trim())) {
                return PlatformServer.Reply.json(new JSONObject().put("status", "YHJY_001").put("msg", "验证码错误"));
            }
            CODES.remove(sid);
            return PlatformServer.Reply.json(new JSONObject().put("status", "YHJY_000").put("msg", "ok")
                    .put("userId", SESSIONS.get(sid).uid).put("sid", sid).put("ext", ""));
        });
        s.route("/nsdk/notice", call -> {
            String notice = NOTICES.get(call.json().optString("gameId"));
            return PlatformServer.Reply.json(notice == null ? new JSONObject().put("code", "YHGG_000")
                    : new JSONObject().put("code", "YHGG_001").put("data", notice));
        });
    }

    /** A session for the account (a deleting account gets the restore token instead). */
    private static PlatformServer.Reply loggedIn(Account account) throws Exception {
        if (account.deleting) {
            String restore = token();
            RESTORE.put(restore, account);
            return PlatformServer.Reply.json(new JSONObject().put("code", "206")
                    .put("msg", "帳號正在註銷中，繼續登入將取消註銷").put("oauth_token", restore));
        }
        String token = token();
        SESSIONS.put(token, account);
        return PlatformServer.Reply.json(new JSONObject().put("code", "1").put("msg", "ok")
                .put("content", new JSONObject().put("uid", account.uid).put("username", account.name)
                        .put("token", token).put("temp", account.temp ? 1 : 0)));
    }

    /**
     * "platform:account" of a provider token: Twitter's request token and verifier from its sign-in page,
     * any other provider's token "account.nonce" as its stand-in issues it (no signature is checked); null if none.
     */
    private static String providerAccount(Map<String, String> p) {
        String platform = p.getOrDefault("platform", "");
        String token = p.getOrDefault("third_token", "");
        if ("twitter".equals(platform)) {
            String[] grant = OAUTH.getOrDefault(token, " ").split(" ");
            if (grant.length < 2 || !grant[1].equals(p.get("third_verifier"))) return null;
            OAUTH.remove(token);
            return "twitter:" + grant[0];
        }
        return platform.isEmpty() || token.indexOf('.') < 1 ? null : platform + ":" + token.substring(0, token.indexOf('.'));
    }

    /** A page that sends the browser on to url. */
    private static PlatformServer.Reply redirect(String url) {
        return PlatformServer.Reply.html("<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + url
                + "\"></head><body><a href=\"" + url + "\">continue</a></body></html>");
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static PlatformServer.Reply fail(String code, String msg) throws Exception {
        return PlatformServer.Reply.json(new JSONObject().put("code", code).put("msg", msg));
    }

    private static String token() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    private static String newCode(String sid) {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        CODES.put(sid, code);
        return code;
    }
}
