/*
 * Checks the telemetry the FN layer posts to the log server that PlatformServer records: the
 * launch event on app start, init and login events, timing from a start event to its end event,
 * and the server config that switches events off. start imitates a new process by clearing the
 * initialized flag, both managers' singletons and the run id, then calls onCreate again. values
 * keeps only recorded /event calls with the given name and the current rid, so events from earlier
 * starts in the same sandbox do not count. awaitValue polls until at least one such event has
 * arrived.
 */
package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.CustomLogControl;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.tordetix.stub.FnLogEndpoints;
import com.tordetix.stub.PlatformServer;
import com.tordetix.test.Sdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The app start's telemetry and the FN layer's custom events, as the stand-in log server gets them. */
@RunWith(RobolectricTestRunner.class)
public class FNEventLogTest {
    private PlatformServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.shared();
        // CONFIGS holds the config answer for each fnpid. It is cleared so one test's config
        // cannot switch off events in another test.
        FnLogEndpoints.CONFIGS.clear();
    }

    /** Android starts the application as in a new process. */
    private void start() throws Exception {
        // These fields are reset to the values a new process would start with, and onCreate then
        // runs again against them.
        FNSDKLIbApplication.initialized = false;
        for (Class<?> c : new Class<?>[]{FNCustomEventMgr.class, FNLog2Manager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // rid is the key values filters on, so a stale value would match an earlier run's events.
        ChannelEnv.rid = "";
        app.onCreate();
    }

    /** The values of this run's events (rid) of that name that the log server got. */
    private List<String> values(String eventName) {
        List<String> found = new ArrayList<>();
        for (PlatformServer.Call call : server.calls(FnLogEndpoints.ROOT + "/event")) {
            Map<String, String> p = call.params();
            // Both the event name and this run's rid must match. eventvalue is the text the tests
            // compare.
            if (eventName.equals(p.get("eventname")) && ChannelEnv.rid.equals(p.get("rid"))) found.add(p.get("eventvalue"));
        }
        return found;
    }

    private String awaitValue(String eventName) {
        // Sdk.until waits for the condition. Only the first match is returned, so a repeated event
        // shows its earliest value.
        Sdk.until(() -> !values(eventName).isEmpty());
        return values(eventName).get(0);
    }

    @Test
    public void appStartFillsTheEnvKeepsTheDeviceIdAndPostsTheLaunch() throws Exception {
        assertTrue(app instanceof FNSDKLIbApplication);
        start();
        assertEquals("101", ChannelEnv.fnpid);
        assertEquals("10001", ChannelEnv.fngid);
        assertEquals("google", ChannelEnv.fnchannel);
        assertEquals("example", ChannelEnv.projectId);
        assertEquals("example", ChannelEnv.tlogGameTag);
        String did = ChannelEnv.initDeviceId;
        // The device id is "I", 13 digits and 18 word characters, 32 characters in all.
        assertTrue(did, did.matches("I\\d{13}\\w{18}"));
        assertEquals("", awaitValue("fn_launch"));
        // This run's first recorded event must carry the device id and fnpid as params.
        PlatformServer.Call launch = server.calls(FnLogEndpoints.ROOT + "/event").stream()
                .filter(c -> ChannelEnv.rid.equals(c.params().get("rid"))).findFirst().get();
        assertEquals(did, launch.params().get("initDeviceId"));
        assertEquals("101", launch.params().get("fnpid"));

        start();
        // A second start keeps the same device id, even though every field reset in start has been
        // cleared.
        assertEquals(did, ChannelEnv.initDeviceId);
    }

    @Test
    public void fnInitLogsStartThenSuccWithItsDurationAndLoginAnswersLogTheirs() throws Exception {
        start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FNParam param = new FNParam();
        param.putObj("activity", activity);
        FNSDK.init(param, null);
        assertEquals("", awaitValue("fn_init_start"));
        // The success value is the init duration, written as "|invoke_time=" and a number.
        assertTrue(awaitValue("fn_init_succ").matches("\\|invoke_time=\\d+"));

        final List<Integer> heard = new ArrayList<>();
        FNSDK.invoke("setCallbackLoginState", null, (code, msg, p) -> heard.add(code));
        // login, switchUser and logout answer through the kept listener
        SsjjFNSDK.getInstance().mLoginStateListener.onCallback(1, "login ok", new SsjjFNParams());
        SsjjFNSDK.getInstance().mLoginStateListener.onCallback(5, "logout ok", new SsjjFNParams());
        // Each code reaches the invoke callback once, in the order sent.
        assertEquals(List.of(1, 5), heard);
        awaitValue("fn_login_succ");
        awaitValue("fn_login_logout_succ");
    }

    @Test
    public void anEndEventCarriesTheTimeSinceItsStartOnce() throws Exception {
        start();
        FNCustomEventMgr events = FNCustomEventMgr.getInstance();
        events.logEvent(CustomEventName.FN_PAY_START);
        // fn_pay_fail's value is its args joined by "|" with the empty one dropped, followed by
        // the invoke_time measured since fn_pay_start.
        events.logEvent(CustomEventName.FN_PAY_FAIL, "order=1", "", "price=6");
        events.logEvent(CustomEventName.FN_PAY_CANCEL);
        // its start is named after the last "_": fn_login_switch_user_start, which nothing logs
        events.logEvent(CustomEventName.FN_LOGIN_START);
        events.logEvent(CustomEventName.FN_LOGIN_SWITCH_USER_SUCC);
        assertTrue(awaitValue("fn_pay_fail").matches("order=1\\|price=6\\|invoke_time=\\d+"));
        // fn_pay_cancel gets no invoke_time, because fn_pay_fail already used the pay start.
        assertEquals("", awaitValue("fn_pay_cancel"));
        // FN_LOGIN_START does not count as this event's start, so no time is added.
        assertEquals("", awaitValue("fn_login_switch_user_succ"));
    }

    @Test
    public void theServersConfigDecidesWhichEventsArePostedAndIsKept() throws Exception {
        // The config for fnpid 101 keeps logging open but closes fn_on_hide.
        FnLogEndpoints.CONFIGS.put("101", new JSONObject("{\"open\":1,\"close_events\":[\"fn_on_hide\"]}"));
        // Config requests are counted before start, so the wait can tell a new fetch from earlier
        // ones.
        int asked = server.calls(FnLogEndpoints.ROOT + "/config").size();
        start();
        Sdk.until(() -> server.calls(FnLogEndpoints.ROOT + "/config").size() > asked
                && !FNCustomEventMgr.getInstance().checkNeedPostEvent("fn_on_hide", ""));
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_ON_HIDE);
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_ON_SHOW);
        awaitValue("fn_on_show");
        // fn_on_hide was logged before fn_on_show, yet it was never posted.
        assertTrue(values("fn_on_hide").isEmpty());

        // A new CustomLogControl built from the app already refuses fn_on_hide, so the fetched
        // config outlives the manager that fetched it.
        CustomLogControl kept = new CustomLogControl(app);
        assertFalse(kept.checkNeedPost("fn_on_hide", ""));
        assertTrue(kept.checkNeedPost("fn_launch", ""));
        kept.parseSerConfig("not json");
        // Text that does not parse leaves the previous rules in force.
        assertFalse(kept.checkNeedPost("fn_on_hide", ""));
        kept.parseSerConfig("{\"open\":0}");
        // open 0 turns off even fn_launch, which the earlier config allowed.
        assertFalse(kept.checkNeedPost("fn_launch", ""));
    }
}
