/*
 * Drives the Unity-facing activity PriroTorSDK through the static calls the game's C# makes,
 * against the shared local PlatformServer and its stub endpoints, and checks what reaches Unity as
 * JSON in UnityPlayer.messages. setUp resets process state and the login adapter singleton, starts
 * the activity and calls initSDK, then waits for the first message while agreeing to the privacy
 * dialog if it shows. Each check records the message count first and reads only later answers
 * through answer, which matches on the JSON's numeric type field.
 */
package com.prirotor.jstgd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.fnadv.FnAdv;
import com.tordetix.nsdk.NSdk;
import com.tordetix.stub.DataSdkEndpoints;
import com.tordetix.stub.FnLogEndpoints;
import com.tordetix.stub.LoginEndpoints;
import com.tordetix.stub.NsdkPlayerEndpoints;
import com.tordetix.stub.PlatformServer;
import com.tordetix.test.Sdk;
import com.unity3d.player.UnityPlayer;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/** The Unity game's main activity: its static calls as the game's C# makes them, answered by UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class PriroTorSDKTest {
    private PlatformServer server;
    private PriroTorSDK game;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.shared();
        Sdk.freshProcess();
        // The login adapter is a static singleton; nulling sInstance through reflection makes each
        // test build a new one instead of inheriting the previous test's logged-in state.
        Field adapter = BaseLoginAdapterImpl.class.getDeclaredField("sInstance");
        adapter.setAccessible(true);
        adapter.set(null, null);
        // Cleared so message index 0 is this test's first answer, which answer(1, 0) relies on.
        UnityPlayer.messages.clear();
        game = Robolectric.buildActivity(PriroTorSDK.class).setup().get();
        PriroTorSDK.initSDK("10001", "example-app-key");
        // The second branch clicks the agree button as a side effect and ends in false, so it can
        // never end the wait itself; the wait ends only once Unity has a message.
        Sdk.until(() -> !UnityPlayer.messages.isEmpty() || ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && Sdk.click(ShadowDialog.getLatestDialog(), "同意") && false);
    }

    /** The newest answer of one action type that came after the given number of messages. */
    private static JSONObject answer(int type, int after) throws Exception {
        // The trailing comma makes the match exact: type 1 finds "\"type\":1," but not
        // "\"type\":10,", which also means the type key must not be the last one in the JSON.
        Sdk.until(() -> UnityPlayer.messages.stream().skip(after).anyMatch(m -> m[2].contains("\"type\":" + type + ",")));
        JSONObject found = null;
        // Every message in the range must go to the object and method asserted below, and the
        // latest one of the type wins, so a repeated answer returns its newest form.
        for (String[] m : UnityPlayer.messages.subList(after, UnityPlayer.messages.size())) {
            assertEquals("PriroTorAndroidSDK.CallBackFunc", m[0] + "." + m[1]);
            JSONObject json = new JSONObject(m[2]);
            if (json.getInt("type") == type) found = json;
        }
        return found;
    }

    /**
     * Opens the login screen, fills the email with the fixed password and presses the login
     * button; the answer arrives later as a type 2 message.
     */
    private void logIn(String email) throws Exception {
        PriroTorSDK.login();
        Sdk.fill(email, "secret12");
        Sdk.click(ShadowDialog.getLatestDialog(), "登錄");
    }

    @Test
    public void initLoginVipSwitchExitAndTheGettersAnswerUnity() throws Exception {
        assertEquals(0, answer(1, 0).getInt("code"));
        // System.nanoTime makes the email new on each run, since the shared server may already
        // hold accounts from earlier runs.
        LoginEndpoints.Account account = LoginEndpoints.addAccount("unity" + System.nanoTime() + "@example.com", "secret12");
        // Only messages after this count are read, so an earlier message of the same type is never
        // taken for this call's answer.
        int before = UnityPlayer.messages.size();
        logIn(account.name);
        JSONObject login = answer(2, before);
        assertEquals(0, login.getInt("code"));
        assertEquals(account.uid, login.getString("uid"));
        assertFalse(login.getString("sid").isEmpty());

        // a pay the order server refuses (503) answers its mapped code and opens no pay screen
        before = UnityPlayer.messages.size();
        PriroTorSDK.Pay("Dawn", "Example", "refused-503", "60 gems", "gems", account.uid, "r-16", "Aria", "", "",
                600, 10, 1, 60, 3, 12);
        assertEquals(38, answer(4, before).getInt("code"));

        // The VIP points are written straight into the stub player record; the answer's ext is
        // checked only loosely, by containing "3".
        NsdkPlayerEndpoints.account(account.uid).vipPoints = 3000;
        before = UnityPlayer.messages.size();
        PriroTorSDK.GetVipInfo(account.uid);
        JSONObject vip = answer(5, before);
        assertEquals(0, vip.getInt("code"));
        assertTrue(vip.getString("ext").contains("3"));

        // Baseline of log events already sent, so the wait below looks only at events sent after
        // submitGameInfo.
        int logs = server.calls(FnLogEndpoints.ROOT + "/event").size();
        PriroTorSDK.submitGameInfo("r-16", account.uid, "Aria", "1700000000", "12", "1700000000", "s3", "Dawn", "1", "");
        Sdk.until(() -> server.calls(FnLogEndpoints.ROOT + "/event").stream().skip(logs)
                .anyMatch(c -> c.text().contains("fn_log_enter_game") && c.text().contains("r-16")));

        // The channel string ends with the app id given to initSDK, and its middle part is the
        // value getSubChannelId returns.
        assertEquals("318@40@10001", PriroTorSDK.getChannel());
        assertEquals("40", PriroTorSDK.getSubChannelId());
        assertEquals("10001", PriroTorSDK.getAppId());
        assertEquals("3.1.8", PriroTorSDK.getSdkVersion());

        // the activity's resume reaches NSdk and logs START_APP with the ad layer
        FnAdv.actions.clear();
        // Pausing first so onResume follows a pause, as when the player returns to the game.
        game.onPause();
        game.onResume();
        assertTrue(FnAdv.actions.contains("START_APP"));

        before = UnityPlayer.messages.size();
        // A switch answers twice: type 6 for the switch itself and a fresh type 2 login, here for
        // the same account.
        PriroTorSDK.accountSwitch();
        Sdk.fill(account.name, "secret12");
        Sdk.click(ShadowDialog.getLatestDialog(), "登錄");
        assertEquals(0, answer(6, before).getInt("code"));
        assertEquals(account.uid, answer(2, before).getString("uid"));

        before = UnityPlayer.messages.size();
        PriroTorSDK.exitGame();
        // The cancel click sits inside the wait condition so it runs once the exit dialog shows;
        // cancelling exit answers type 7 with code 51.
        Sdk.until(() -> ShadowDialog.getLatestDialog().isShowing() && Sdk.click(ShadowDialog.getLatestDialog(), "取消"));
        assertEquals(51, answer(7, before).getInt("code"));
    }

    @Test
    public void realNameAntiAddictionDataSdkAndCustomerServiceAnswerUnity() throws Exception {
        // Waits for init's type 1 answer before sending anything else.
        answer(1, 0);
        int before = UnityPlayer.messages.size();
        // Accepted with code 0; the next call differs only in the ID number's last character.
        PriroTorSDK.SubmitRealNameMessage("adult-16", "张三", 1, "110101199003071233", "1");
        assertEquals(0, answer(9, before).getInt("code"));
        before = UnityPlayer.messages.size();
        PriroTorSDK.SubmitRealNameMessage("adult-16", "张三", 1, "110101199003071234", "1"); // a wrong check character
        assertEquals(65, answer(9, before).getInt("code")); // the server's refusal, not success

        // The stub player kid-16 is made 12 years old so the anti-addiction check has a minor to
        // report on.
        NsdkPlayerEndpoints.account("kid-16").age = 12;
        PriroTorSDK.setAntiAddictionListener();
        before = UnityPlayer.messages.size();
        PriroTorSDK.setAntiAddiction("kid-16");
        assertEquals(0, answer(11, before).getInt("code"));
        // Besides the type 11 answer the check sends a type 10 tip; its ext is itself a JSON
        // string, so it is parsed a second time to read timing.
        JSONObject tip = answer(10, before);
        assertEquals(1, new JSONObject(tip.getString("ext")).getInt("timing"));

        DataSdkEndpoints.REPORTS.clear();
        // serverUrl points the data SDK at the local server; the stub records each report by kind,
        // and init's serverId and serverIp are read back from the first init report.
        PriroTorSDK.initDataSdk(new JSONObject().put("serverUrl", server.url()).put("serverId", "s1").put("uid", "u1")
                .put("serverIp", "10.0.0.9").toString());
        Sdk.until(() -> DataSdkEndpoints.REPORTS.containsKey("init"));
        JSONObject init = DataSdkEndpoints.REPORTS.get("init").get(0);
        assertEquals("s1", init.getString("serverId"));
        assertEquals("10.0.0.9", init.getString("serverIp"));
        // The data SDK logs under the tag YhDataSDK as "init: " followed by the HTTP status and
        // response body, which the next line checks in full.
        Sdk.until(() -> ShadowLog.getLogsForTag("YhDataSDK").stream().anyMatch(l -> l.msg.startsWith("init: ")));
        assertTrue(ShadowLog.getLogsForTag("YhDataSDK").stream().anyMatch(l -> l.msg.equals("init: 200 {\"code\":0,\"msg\":\"init kept\"}")));
        // Called after init's report has arrived; its own report is recorded under model.
        PriroTorSDK.dataSdkModelReg();
        Sdk.until(() -> DataSdkEndpoints.REPORTS.containsKey("model"));

        PriroTorSDK.initCustomerServiceSdk(new JSONObject().put("gameId", 10001).put("roleId", "r1").toString());
        before = UnityPlayer.messages.size();
        PriroTorSDK.lanuchCustomerService(new JSONObject().put("vipLevel", 2).toString());
        // before was reassigned earlier, so it is copied into from, an effectively final local the
        // lambda can capture.
        int from = before;
        // The role id given at customer service init, r1, must show up in a later message, so
        // init's parameters are kept for the launch.
        Sdk.until(() -> UnityPlayer.messages.stream().skip(from).anyMatch(m -> m[2].contains("role=r1")));
    }
}
