package com.welvaren.base.plugin.base.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tordetix.stub.PlatformServer;
import com.tordetix.stub.WelvarenEndpoints;
import com.welvaren.base.plugin.base.init.config.LocalConfigManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.social.PlatformManager;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.plugin.base.init.config.WelvarenPlatConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The game config request and the welvaren JSON envelope: success, a failure code, an HTTP error. */
@RunWith(RobolectricTestRunner.class)
public class GameConfigTest {

    private PlatformServer server;
    private BaseInitSdkAdapterImpl adapter;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        WelvarenPlatConfig.apiPrefix = server.url() + WelvarenEndpoints.ROOT;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new BaseInitSdkAdapterImpl();
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("clientId", "10001");
        adapter.applicationInit(activity.getApplicationContext(), params);
        adapter.init(activity, params);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void successPutsFlagsAndSocialKeysInPlace() throws Exception {
        await(WelvarenEndpoints.ROOT + "game/config", 1);
        LocalConfigManager config = LocalConfigManager.getInstance();
        assertTrue(config.isPraiseGuideOpen());
        assertFalse(config.isMockGuideOpen());
        assertTrue(config.isPrivacyGuideOpen());
        assertFalse(config.isAgreementChecked());
        assertEquals(server.url() + "/terms/10001.html", config.getProtocolUrl());
        assertTrue(PlatformManager.getInstance().isPlatformEnabled("google"));
        assertFalse(PlatformManager.getInstance().isPlatformEnabled("facebook"));
        assertTrue(PlatformManager.getInstance().isPlatformEnabled("vk"));
    }

    @Test
    public void failuresAreReportedToTheApmServer() throws Exception {
        await(WelvarenEndpoints.ROOT + "game/config", 1);
        AppInfo.getInstance().setClientId("99999");
        adapter.initGameConfig(activity);
        List<PlatformServer.Call> reports = await(WelvarenEndpoints.ROOT + "apm/error", 1);
        assertEquals("202004", reports.get(0).params().get("error_code"));

        ServerUrls.sGameConfigUrl = server.url() + "/no/such/path";
        adapter.initGameConfig(activity);
        reports = await(WelvarenEndpoints.ROOT + "apm/error", 2);
        assertEquals("302005", reports.get(1).params().get("error_code"));
        assertEquals("404", reports.get(1).params().get("http_code"));
    }

    /** Runs the main looper until the server has had n calls on path and their answers have run. */
    private List<PlatformServer.Call> await(String path, int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (server.calls(path).size() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        List<PlatformServer.Call> calls = server.calls(path);
        assertEquals(n, calls.size());
        return calls;
    }
}
