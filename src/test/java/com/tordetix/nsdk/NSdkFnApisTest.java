/*
 * Tests the FN layer's other APIs as a game reaches them: common events through NSdk and the
 * channel, role reports and logs to the log server, and FNSDK.invoke as the Unity bridge calls it.
 * Before each test, init runs through Sdk.init and the log2 uploader is started. The event helper
 * sends one common event and returns its answer, logged reads event values back from the server's
 * recorded calls, and invoke wraps FNSDK.invoke. tearDown clears the language so that one test's
 * SET_LANGUAGE_EVENT does not change another test's texts.
 */
package com.tordetix.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.android.billingclient.api.BillingClient;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.prirotor.notch.NotchAdapterFactory;
import com.tordetix.nsdk.bean.NSRoleInfo;
import com.tordetix.stub.FnApiEndpoints;
import com.tordetix.stub.FnLogEndpoints;
import com.tordetix.stub.PlatformServer;
import com.tordetix.stub.WelvarenEndpoints;
import com.tordetix.test.Sdk;
import com.welvaren.base.plugin.base.LanguageUtil;
import com.welvaren.base.plugin.base.init.resource.StringResources;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The FN layer's other APIs, as a game reaches them: NSdk's common events through the channel, and FNSDK's own. */
@RunWith(RobolectricTestRunner.class)
public class NSdkFnApisTest {
    private PlatformServer server;
    private Activity game;
    /**
     * Each entry is {code, result map}, in the order the answers arrived.
     */
    private final List<Object[]> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.shared();
        Sdk.freshProcess();
        // Clearing the adapter makes the cutout tests detect the device afresh.
        NotchAdapterFactory.destroyAdapter(); // a new process has picked none yet
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Sdk.init(game, server.url());
        FNLog2Manager.getInstance().initStart(game.getApplication()); // the log2 uploader, as the application starts it
    }

    @After
    public void tearDown() {
        LanguageUtil.setCurrentLanguage(null);
    }

    /** Sends one common event as a game does and waits for its answer: {code, result map}. */
    private Object[] event(CommonEvent event, Object... keyValues) throws Exception {
        // Each call waits for its own answer before returning, so only one event is pending and
        // the entry at this index belongs to it.
        int before = heard.size();
        NSdk.getInstance().commonEvent(game, event, map(keyValues), (code, result) -> heard.add(new Object[]{code, result}));
        Sdk.until(() -> heard.size() > before);
        return heard.get(before);
    }

    /** The values of the events of that name the log server got, oldest first. */
    private List<String> logged(String eventName) {
        List<String> found = new ArrayList<>();
        // Goes through every event call on the shared server, oldest first, so values from earlier
        // tests can be among them.
        for (PlatformServer.Call call : server.calls(FnLogEndpoints.ROOT + "/event")) {
            if (eventName.equals(call.params().get("eventname"))) found.add(call.params().get("eventvalue"));
        }
        return found;
    }

    private void awaitLogged(String eventName, String value) {
        Sdk.until(() -> logged(eventName).contains(value));
    }

    @Test
    public void roleReportsReachTheLogServerWithTheRolesFields() {
        NSRoleInfo role = new NSRoleInfo();
        role.uid = "7_90001";
        role.roleId = "r-1";
        role.roleName = "Aria";
        role.roleLevel = "12";
        role.zoneId = "s3";
        role.zoneName = "Dawn";
        role.dataType = "1";
        NSdk.getInstance().submitGameInfo(game, role);
        // A dataType of "1" logs both a role login and a game entry. The uid "7_90001" is logged
        // as "90001", with the part up to the underscore dropped.
        awaitLogged("fn_log_role_login", "hw_param_log_roleId=r-1|hw_param_log_roleName=Aria");
        awaitLogged("fn_log_enter_game", "uid=90001|roleId=r-1|serverId=s3|roleName=Aria|roleLevel=12|serverName=Dawn");
        role.dataType = "2";
        NSdk.getInstance().submitGameInfo(game, role);
        // A dataType of "2" reports a created role, and "3" reports a level change that carries
        // only the level and server.
        awaitLogged("fn_log_create_role", "roleId=r-1|serverId=s3|roleName=Aria|serverName=Dawn");
        role.dataType = "3";
        role.roleLevel = "13";
        NSdk.getInstance().submitGameInfo(game, role);
        awaitLogged("fn_log_role_level", "roleLevel=13|serverId=s3");
        role.dataType = "2";
        role.roleId = "";
        NSdk.getInstance().submitGameInfo(game, role);
        // A created role with an empty roleId is logged as a failed creation instead.
        awaitLogged("fn_log_create_role_fail", "roleId=|serverId=s3|roleName=Aria|serverName=Dawn");
    }

    @Test
    public void theGamesOtherLogsReachTheLogServer() throws Exception {
        // A null callback: these events only log, and the test checks the log server instead of an
        // answer.
        NSdk.getInstance().commonEvent(game, CommonEvent.AF_LOG, map("contentEvent", "tutorial_done"), null);
        NSdk.getInstance().commonEvent(game, CommonEvent.GUIDE_EVENT, map("event", "guide", "eventValue", "3"), null);
        NSdk.getInstance().commonEvent(game, CommonEvent.LOGIN_FINISH_LOG, map("uid", "7_90001", "userName", "aria"), null);
        NSdk.getInstance().commonEvent(game, CommonEvent.DELIVER_FINISH_LOG, map("amount", "6.0", "orderid", "o-1"), null);
        awaitLogged("fn_log_event", "hw_param_logEventName=tutorial_done");
        awaitLogged("fn_log_game_event", "event=guide|event_value=3");
        awaitLogged("fn_log_login_finish", "uid=90001|userName=aria");
        // No pay was started, so the finished-pay log has an empty productId and price.
        awaitLogged("fn_log_pay_finish", "param_pay_orderid=o-1|param_pay_money=6.0|productId=|price="); // no pay started
    }

    private static HashMap<String, Object> map(Object... keyValues) {
        HashMap<String, Object> params = new HashMap<>();
        // Reads the arguments as key/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) params.put((String) keyValues[i], keyValues[i + 1]);
        return params;
    }

    private static Object get(Object[] answer, String key) {
        return ((Map<?, ?>) answer[1]).get(key);
    }

    @Test
    public void translationAnswersTheTextAndTheSelectedLanguageSwitchesTheSdkTexts() throws Exception {
        Object[] translated = event(CommonEvent.TRANSLATE_CONTENT_EVENT, "content", "参数有误", "target", "en");
        assertEquals(0, translated[0]);
        assertEquals("Invalid parameters", get(translated, "content"));
        Map<String, String> asked = server.calls(WelvarenEndpoints.ROOT + "translate").get(0).params();
        // The translate request sends the type "ms".
        assertEquals("ms", asked.get("type"));
        // no text: the server refuses, and the game hears the failure
        Object[] refused = event(CommonEvent.TRANSLATE_CONTENT_EVENT, "content", "", "target", "en");
        // Empty content is refused by the server, so the game hears 1 and an empty content.
        assertEquals(1, refused[0]);
        assertEquals("", get(refused, "content"));

        // Before a language is chosen, the lookup falls back to returning its key.
        assertEquals("確定", StringResources.getString("確定")); // no table for the test device's English: the key
        // Choosing "zh_cn" loads that table and sets the FN "langcode"; an empty language type
        // answers 1.
        assertEquals(0, event(CommonEvent.SET_LANGUAGE_EVENT, "languageType", "zh_cn")[0]);
        assertEquals("确定", StringResources.getString("確定"));
        assertEquals("zh_cn", FNInfo.getValue("langcode"));
        assertEquals(1, event(CommonEvent.SET_LANGUAGE_EVENT, "languageType", "")[0]);
    }

    @Test
    public void currencyTokenAndOverseasIpAnswerFromBillingFirebaseAndTheFnConfig() throws Exception {
        // Registers the product with the stub billing client, so only "gem_60" resolves to a
        // currency and any unlisted id answers 1.
        BillingClient.PRODUCTS.put("gem_60", 990000L);
        Object[] currency = event(CommonEvent.PURCHASE_PRODUCT_CURRENCY, "google_product_id", "gem_60");
        assertEquals(0, currency[0]);
        assertEquals("USD", get(currency, "currencyCode"));
        assertEquals(1, event(CommonEvent.PURCHASE_PRODUCT_CURRENCY, "google_product_id", "not_listed")[0]);

        Object[] token = event(CommonEvent.FIRE_BASE_TOKEN);
        assertEquals(0, token[0]);
        // Asking twice gives the same token.
        assertEquals(get(token, "firebaseToken"), get(event(CommonEvent.FIRE_BASE_TOKEN), "firebaseToken"));

        FnApiEndpoints.CONTINENTS.put("127.0.0.0/8", new JSONObject().put("code", "AS"));
        Object[] ip = event(CommonEvent.GET_OVERSEAS_IP);
        assertEquals(0, ip[0]);
        assertEquals("127.0.0.1", get(ip, "itpValueFormat"));
        // The numeric form is the address as an unsigned 32-bit value: 127 × 16777216 + 0 + 0 + 1
        // = 2130706433.
        assertEquals("2130706433", get(ip, "itpValue"));
        assertEquals("{\"code\":\"AS\"}", get(ip, "itpContinent"));
        int finished = logged("fn_cfg_req_finish").size();
        // Every finished config request was logged as started, so there are at least as many
        // starts as finishes.
        assertTrue(finished > 0 && logged("fn_cfg_req_start").size() >= finished);
        Application app = game.getApplication(); // a game that ships no FN config setting hears the failure
        // Without the CFG_URL meta-data the IP lookup answers 1 and logs a failed config request.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .remove("com.lanvelor.fnsdk.CFG_URL");
        assertEquals(1, event(CommonEvent.GET_OVERSEAS_IP)[0]);
        Sdk.until(() -> !logged("fn_cfg_req_failed").isEmpty());
    }

    /** FNSDK.invoke as the Unity bridge calls it: {code, msg, params}. */
    private Object[] invoke(String api, String... keyValues) {
        FNParam param = new FNParam();
        for (int i = 0; i < keyValues.length; i += 2) param.put(keyValues[i], keyValues[i + 1]);
        // A one-element holder, because the callback lambda cannot assign to a local variable; the
        // answer is {code, msg, params}.
        Object[][] answer = {null};
        FNSDK.invoke(api, param, (code, msg, p) -> answer[0] = new Object[]{code, msg, p});
        Sdk.until(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void cutoutAnswersAsTheFnTableSays() {
        assertEquals(-1, invoke("hasCutout")[0]); // the test device's screen has none
        // With no cutout the reported height is "0", while the status bar still has a positive
        // height.
        assertEquals("0", ((FNParam) invoke("getCutoutSize")[2]).get("height"));
        assertTrue(Integer.parseInt(((FNParam) invoke("getStatusBarHeight")[2]).get("statusBarHeight")) > 0);
        FNSDK.invoke("adaptCutout");
        // After adaptCutout, the window's cutout mode is 1, which is Android's short-edges mode.
        assertEquals(1, game.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }
}
