/*
 * Robolectric tests that drive NSdk's player calls against a shared local stub server, then check
 * both the listener callbacks and the JSON bodies the server recorded. setUp starts a fresh
 * process, resets the anti-addiction switches and the current account in ApiUrls, seeds the
 * version preferences, initialises the SDK against the stub URL and registers one listener. That
 * listener writes every callback into heard and every notice into notices. Tests wait on
 * conditions with Sdk.until and read recorded requests through sent, which filters the server's
 * calls by path and by one JSON key. tearDown clears the channel list and destroys the SDK, so no
 * timer or registration carries into the next test.
 */
package com.tordetix.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.tordetix.nsdk.bean.NSAntiAddictRet;
import com.tordetix.nsdk.bean.NSBehaviorDataBean;
import com.tordetix.nsdk.bean.NSLoginResult;
import com.tordetix.nsdk.bean.RealNameInfo;
import com.tordetix.nsdk.tool.Md5Util;
import com.tordetix.nsdk.tool.NSdkTools;
import com.tordetix.stub.LoginEndpoints;
import com.tordetix.stub.NsdkPlayerEndpoints;
import com.tordetix.stub.PlatformServer;
import com.tordetix.test.Sdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** NSdk's player jobs after init: anti-addiction, real-name save, behaviour report, VIP info. */
@RunWith(RobolectricTestRunner.class)
public class NSdkPlayerTest {
    /**
     * The birth-date digits of this card are 1990-03-07, the date the real-name test uses to work
     * out the expected adult age.
     */
    private static final String ADULT_CARD = "110101199003071233";
    /**
     * The birth-date digits of this card are 2015-06-01, so the holder counts as a minor in the
     * real-name test.
     */
    private static final String MINOR_CARD = "110101201506011232";
    /** The anti-addiction beans' salt, as the code holds it. */
    private static final String SALT = NSdkTools.asciiToString("73,123,118,93,75,78,128,58,92,129,84,132,124,115");

    /**
     * The server is shared by every test class, so each assertion filters its calls by an account
     * used only in that test.
     */
    private PlatformServer server;
    private Activity game;
    private NSdk sdk;
    /**
     * These are copy-on-write lists because callbacks can be appended while Sdk.until reads them
     * from the test thread.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final List<NSAntiAddictRet> notices = new CopyOnWriteArrayList<>();
    /**
     * The listener tags each callback, so one ordered list shows both which callbacks fired and
     * the rule family each notice carried.
     */
    private final NSAntiAddictListener anti = new NSAntiAddictListener() {
        public void onSuccess(String msg) {
            heard.add("success");
        }

        public void onFailed(String msg) {
            heard.add("failed");
        }

        // Login notices and time notices both go into notices, so in the first test index 0 is the
        // login notice and index 1 is the time notice.
        public void onLoginLimitNotify(NSAntiAddictRet ret) {
            notices.add(ret);
            heard.add("login " + ret.ruleFamily);
        }

        public void onTimeLimitNotify(NSAntiAddictRet ret) {
            notices.add(ret);
            heard.add("time " + ret.ruleFamily);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.shared();
        Sdk.freshProcess();
        // Both switches are reset before init, so every test starts from the same anti-addiction
        // mode whatever the previous test left.
        ApiUrls.CHANNELANTI = 0;
        ApiUrls.ANTI = 0;
        ApiUrls.CURRENT_ACCOUNT = "";
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The versionfile preferences are written before init, so the SDK starts from a known
        // version state.
        game.getSharedPreferences("versionfile", Context.MODE_PRIVATE).edit()
                .putString("version", "1.0").putString("stats", "0").putString("1", "1.0").commit();
        // The test fails unless init reported exactly the single code 10.
        assertEquals(List.of(10), Sdk.init(game, server.url()));
        sdk = NSdk.getInstance();
        // The listener is registered before any setAntiAddiction call, so the first callbacks of
        // each test are captured.
        sdk.setAntiAddictionListener(game, anti);
    }

    @After
    public void tearDown() {
        // channelOwnAnti is static stub state, so clearing it keeps the "318" entry from leaking
        // into later tests.
        NsdkPlayerEndpoints.channelOwnAnti.clear();
        sdk.onDestroy(game);
    }

    /** The JSON bodies sent to path about one account, oldest first. */
    private List<JSONObject> sent(String path, String key, String account) {
        // optString returns "" for a missing key, so asking for account "" also matches bodies
        // that carry no such key at all.
        List<JSONObject> found = new ArrayList<>();
        for (PlatformServer.Call call : server.calls(path)) {
            if (account.equals(call.json().optString(key))) found.add(call.json());
        }
        return found;
    }

    private List<JSONObject> timing(String account) {
        return sent("/nsdk/indulge/timing", "userId", account);
    }

    /**
     * Builds a real-name request with a fixed name, card type 1 and flag "1", so only the account
     * and the number vary between calls.
     */
    private RealNameInfo card(String account, String number) {
        RealNameInfo card = new RealNameInfo();
        card.account = account;
        card.realName = "张三";
        card.cardType = 1;
        card.cardNum = number;
        card.flag = "1";
        return card;
    }

    @Test
    public void aMinorIsLimitedAtLoginAndWhenTheTimeIsUpAndTheExecutedInstructionIsReported() throws Exception {
        // The stub answers this account's check as age 12, which selects the minor's rule families
        // seen below.
        NsdkPlayerEndpoints.account("kid-1").age = 12;
        // An empty uid is refused on the device with a toast, and no check request goes out for
        // it.
        sdk.setAntiAddiction(game, "");
        Sdk.until(() -> "uid must not be empty".equals(ShadowToast.getTextOfLatestToast())); // translated, no language set
        sdk.setAntiAddiction(game, "kid-1");
        // The two expected callbacks are success for the check, then the login notice for the
        // minor.
        Sdk.until(() -> heard.size() == 2);
        assertEquals(Arrays.asList("success", "login xg_work_tip"), heard);
        assertEquals(1, sent("/nsdk/indulge/check", "userId", "kid-1").size());
        // This zero counts bodies with an empty or missing userId, proving that the rejected empty
        // uid never reached the server.
        assertEquals(0, sent("/nsdk/indulge/check", "userId", "").size());

        // Starting the game sends the first timing report right away, before any time has passed.
        sdk.setAntiAddictGameStart();
        Sdk.until(() -> timing("kid-1").size() == 1);
        // Advancing the main looper by 90 minutes lets the SDK's timer run. The end report then
        // carries spent >= 5400, which is 90 × 60 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(90));
        sdk.setAntiAddictGameEnd();
        Sdk.until(() -> heard.size() == 3);
        assertEquals("time xg_work_noplay", heard.get(2));
        JSONObject end = timing("kid-1").get(1);
        // endTiming is 1 only on the report sent by setAntiAddictGameEnd. Index 0 is the start
        // report and carries 0.
        assertEquals(1, end.getInt("endTiming"));
        assertTrue(end.getInt("spent") >= 5400);

        // Index 1 is the time notice, the one whose instruction is reported as executed.
        NSAntiAddictRet logout = notices.get(1);
        assertEquals(NSAntiAddictRet.TYPE_LOGOUT, logout.type);
        sdk.reportAntiAddictExecute(logout, System.currentTimeMillis());
        Sdk.until(() -> !sent("/nsdk/indulge/execute", "id", String.valueOf(logout.id)).isEmpty());
        // The execute sign is the MD5 of the notice id and SALT joined by "|".
        assertEquals(Md5Util.md5OfBytes((logout.id + "|" + SALT).getBytes()),
                sent("/nsdk/indulge/execute", "id", String.valueOf(logout.id)).get(0).getString("sign"));
    }

    @Test
    public void withChannelAnti2TheTimingAndReportsGoToTheChannelNotToTheServer() throws Exception {
        // With "318" in this list, the channel handles anti-addiction itself, so only the check's
        // success reaches the listener.
        NsdkPlayerEndpoints.channelOwnAnti.add("318");
        NsdkPlayerEndpoints.account("kid-2").age = 12;
        sdk.setAntiAddiction(game, "kid-2");
        Sdk.until(() -> !heard.isEmpty());
        sdk.setAntiAddictGameStart();
        sdk.setAntiAddictGameEnd();
        sdk.reportAntiAddictExecute(new NSAntiAddictRet(-2, 2, "", "", "", 1, "", "trace", "rule"), 0L);
        // There is nothing positive to wait for here, so the sleep and the always-true wait give
        // any stray request time to reach the server before the test asserts that none did.
        Thread.sleep(300);
        Sdk.until(() -> true);
        assertEquals(Arrays.asList("success"), heard);
        assertTrue(timing("kid-2").isEmpty());
        assertTrue(sent("/nsdk/indulge/execute", "id", "-2").isEmpty());
    }

    @Test
    public void theGameEndAndTheActivitysDestroyStopTheTimerSoTheNextStartTimesAfresh() throws Exception {
        // No age is set for this account, so the stub treats it as a guest and the login notice is
        // the tourist tip.
        sdk.setAntiAddiction(game, "guest-3");
        Sdk.until(() -> heard.size() == 2);
        assertEquals("login xg_tourist_tip", heard.get(1));
        sdk.setAntiAddictGameStart();
        Sdk.until(() -> timing("guest-3").size() == 1);
        sdk.setAntiAddictGameEnd();
        Sdk.until(() -> timing("guest-3").size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        sdk.setAntiAddictGameStart();
        Sdk.until(() -> timing("guest-3").size() == 3);
        List<JSONObject> sent = timing("guest-3");
        // The flags 0, 1, 0 mark start, end, start: each start opens a new timing round.
        assertEquals(Arrays.asList(0, 1, 0), Arrays.asList(sent.get(0).getInt("endTiming"),
                sent.get(1).getInt("endTiming"), sent.get(2).getInt("endTiming")));
        // The third report comes after a minute of idle time, yet spent is at most 1. This shows
        // the end stopped the old timer and the new start counted from zero.
        assertTrue(sent.get(2).getInt("spent") <= 1);
        // the activity is destroyed (its timer cancelled) and the game starts timing again
        sdk.onDestroy(game);
        sdk.setAntiAddictGameStart();
        Sdk.until(() -> timing("guest-3").size() == 4);
        // This ends the timing round again before tearDown destroys the SDK a second time.
        sdk.setAntiAddictGameEnd();
    }

    @Test
    public void aRealNameSaveAnswersTheAgeOfTheCardAndARefusedCard65() throws Exception {
        List<String> saved = new CopyOnWriteArrayList<>();
        // Code 64 is answered for an accepted card, with the adult flag and age computed from the
        // card's birth date.
        sdk.saveRealNameMessage(game, card("adult-4", ADULT_CARD), (code, r) -> saved.add(code + " " + r.adult + " " + r.age));
        Sdk.until(() -> saved.size() == 1);
        sdk.saveRealNameMessage(game, card("kid-4", MINOR_CARD), (code, r) -> saved.add(code + " " + r.adult + " " + r.age));
        Sdk.until(() -> saved.size() == 2);
        // This is ADULT_CARD with its last digit changed, which the server refuses with 65. The
        // expected "65 " shows that r.adult is an empty string on refusal.
        sdk.saveRealNameMessage(game, card("bad-4", "110101199003071234"), (code, r) -> saved.add(code + " " + r.adult));
        Sdk.until(() -> saved.size() == 3);
        // The expected ages are worked out from today's date, so the test stays right as the years
        // pass.
        int adult = Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears();
        int minor = Period.between(LocalDate.of(2015, 6, 1), LocalDate.now()).getYears();
        assertEquals(Arrays.asList("64 1 " + adult, "64 0 " + minor, "65 "), saved);
    }

    @Test
    public void aBehaviourReportAnswers67AndTheServersRefusal68() throws Exception {
        List<Integer> codes = new CopyOnWriteArrayList<>();
        NSBehaviorDataBean data = new NSBehaviorDataBean();
        data.uid = "player-5";
        data.actionType = 1;
        // actionType 1 is accepted with 67, and actionType 7 is refused by the stub with 68.
        sdk.reportGameBehaviorData(game, data, (code, msg) -> codes.add(code));
        Sdk.until(() -> codes.size() == 1);
        data.actionType = 7;
        sdk.reportGameBehaviorData(game, data, (code, msg) -> codes.add(code));
        Sdk.until(() -> codes.size() == 2);
        assertEquals(Arrays.asList(67, 68), codes);
    }

    @Test
    public void vipInfoAnswers40WithTheServersDataOnceLoggedIn() throws Exception {
        // The nanoTime suffix makes the account name unique on the shared server.
        LoginEndpoints.Account account = LoginEndpoints.addAccount("vip" + System.nanoTime() + "@example.com", "secret12");
        NsdkPlayerEndpoints.account(account.uid).vipPoints = 2500;
        List<String> got = new CopyOnWriteArrayList<>();
        NSdkExt.getInstance().getVipInfo(game, account.uid, (code, data) -> got.add(code + " " + data));
        Sdk.until(() -> got.size() == 1);
        // Before login the call answers 41 with the message 未登录 instead of VIP data.
        assertEquals("41 未登录", got.get(0));

        List<NSLoginResult> logins = new CopyOnWriteArrayList<>();
        sdk.login(game, (code, result) -> logins.add(result));
        // Login goes through the SDK's dialog: fill in the fields, then press its 登錄 button.
        Sdk.fill(account.name, "secret12");
        Sdk.click(ShadowDialog.getLatestDialog(), "登錄");
        Sdk.until(() -> !logins.isEmpty());
        NSdkExt.getInstance().getVipInfo(game, account.uid, (code, data) -> got.add(code + " " + data));
        Sdk.until(() -> got.size() == 2);
        assertTrue(got.get(1).startsWith("40 "));
        // The stub's 2500 VIP points come back as vipLevel 2 in the JSON after the three-character
        // "40 " prefix.
        assertEquals(2, new JSONObject(got.get(1).substring(3)).getInt("vipLevel"));
        // get(1) reads the second VIP request recorded for this uid, the one made after login,
        // which must carry the login's sid.
        assertEquals(logins.get(0).sid, sent("/nsdk/vip", "userId", account.uid).get(1).getString("sid"));
    }

    @Test
    public void theSignedRequestsCarryTheirFieldsAndSignThem() throws Exception {
        sdk.setAntiAddiction(game, "guest-7");
        Sdk.until(() -> heard.size() == 2);
        sdk.setAntiAddictGameStart();
        Sdk.until(() -> timing("guest-7").size() == 1);
        sdk.setAntiAddictGameEnd();
        sdk.saveRealNameMessage(game, card("adult-7", ADULT_CARD), (code, r) -> heard.add("saved"));
        NSdkExt.getInstance().getVipInfo(game, "guest-7", (code, data) -> heard.add("vip"));
        NSBehaviorDataBean data = new NSBehaviorDataBean();
        data.uid = "guest-7";
        sdk.reportGameBehaviorData(game, data, (code, msg) -> heard.add("behaviour"));
        Sdk.until(() -> heard.size() == 5);

        // gameId, channel and version come from the config: the channel is
        // channelId@subChannelId@gameId.
        JSONObject check = sent("/nsdk/indulge/check", "userId", "guest-7").get(0);
        assertEquals("10001 318@40@10001 3.1.8", check.getString("gameId") + " " + check.getString("channelId") + " "
                + check.getString("version"));
        // The check sign is the MD5 of its fields joined by "|", with two empty fields and SALT
        // last.
        assertEquals(md5(String.join("|", "10001", "318@40@10001", "guest-7", "", "", check.getString("imei"), "3.1.8",
                check.getString("ip"), SALT)), check.getString("sign"));
        JSONObject time = timing("guest-7").get(0);
        assertFalse(time.getString("voucher").isEmpty());
        // The timing sign adds spent, voucher and the endTiming flag "0" of a start report. The
        // voucher must not be empty.
        assertEquals(md5(String.join("|", "10001", "318@40@10001", "guest-7", "", "", time.getString("imei"),
                time.getString("spent"), time.getString("voucher"), "0", "3.1.8", time.getString("ip"), SALT)), time.getString("sign"));

        JSONObject save = sent("/nsdk/realName/save", "account", "adult-7").get(0);
        // The save request carries the bare channel id "318", not the combined channel string that
        // the anti-addiction calls use.
        assertEquals("318", save.getString("channelId"));
        // The real-name save signs a query string of its fields followed by "||" and the app key,
        // not a pipe-joined list.
        assertEquals(md5("appId=10001&type=9&account=adult-7&realName=张三&cardType=1&cardNum=" + ADULT_CARD + "&ext=&version=3.1.8&ip="
                + save.getString("ip") + "&mac=" + save.getString("mac") + "&imei=" + save.getString("imei") + "||example-app-key"),
                save.getString("sign"));
        JSONObject vip = sent("/nsdk/vip", "userId", "guest-7").get(0);
        // The VIP sign joins app id, channel, uid, an empty field and version with "|", then adds
        // the app key.
        assertEquals(md5("10001|318@40@10001|guest-7||3.1.8|example-app-key"), vip.getString("sign"));
        JSONObject behaviour = sent("/nsdk/behavior", "uid", "guest-7").get(0);
        // With no fields set, the behaviour report signs actionType 0 and userType 0 alongside its
        // actionTime.
        assertEquals(md5("appId=10001&uid=guest-7&actionType=0&actionTime=" + behaviour.getLong("actionTime")
                + "&userType=0||example-app-key"), behaviour.getString("sign"));
    }

    private static String md5(String text) {
        // It hashes getBytes() with the platform default charset, so the Chinese name in the save
        // sign is hashed as those bytes.
        return Md5Util.md5OfBytes(text.getBytes());
    }
}
