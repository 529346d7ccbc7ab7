/*
 * Checks that game config failures reach the welvaren APM error endpoint with the right codes.
 * setUp initialises BaseInitSdkAdapterImpl with client id 10001 and waits until the google
 * platform is enabled, which the first config load brings about. The test then makes the config
 * request fail twice, once with an unknown client id and once with a path the server does not
 * serve. It counts PlatformServer's recorded apm/error calls relative to a starting count and
 * reads each new report's parameters.
 */
package com.welvaren.base.plugin.base.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tordetix.stub.PlatformServer;
import com.tordetix.stub.WelvarenEndpoints;
import com.tordetix.test.Sdk;
import com.welvaren.base.plugin.base.init.config.LocalConfigManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.social.PlatformManager;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.api.JsonHttpClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game config request and the welvaren JSON envelope: a failure code, an HTTP error, no envelope. */
@RunWith(RobolectricTestRunner.class)
public class GameConfigTest {
    private static final String REPORTS = WelvarenEndpoints.ROOT + "apm/error";

    private PlatformServer server;
    private BaseInitSdkAdapterImpl adapter;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.shared();
        LocalConfigManager.getInstance().setMockGuideOpen(true);
        LocalConfigManager.getInstance().setPrivacyChecked(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new BaseInitSdkAdapterImpl();
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("clientId", "10001");
        adapter.applicationInit(activity.getApplicationContext(), params);
        adapter.init(activity, params);
        Sdk.until(() -> PlatformManager.getInstance().isPlatformEnabled("google"));
    }

    @Test
    public void failuresAreReportedToTheApmServer() throws Exception {
        // The server is shared, so earlier tests' reports are already recorded; all later counts
        // are relative to this one.
        int reports = server.calls(REPORTS).size();
        // An unknown client id makes the server answer with a failure code in the envelope; the
        // report carries 202004.
        AppInfo.getInstance().setClientId("99999");
        adapter.initGameConfig(activity);
        Sdk.until(() -> server.calls(REPORTS).size() == reports + 1);
        assertEquals("202004", server.calls(REPORTS).get(reports).params().get("error_code"));

        // An unserved path gives HTTP 404, reported as 302005 with http_code 404.
        ServerUrls.sGameConfigUrl = server.url() + "/no/such/path";
        adapter.initGameConfig(activity);
        Sdk.until(() -> server.calls(REPORTS).size() == reports + 2);
        assertEquals("302005", server.calls(REPORTS).get(reports + 1).params().get("error_code"));
        assertEquals("404", server.calls(REPORTS).get(reports + 1).params().get("http_code"));

        final Exception[] thrown = {null};
        // A body that is not JSON goes to onException, not onFailed.
        JsonHttpClient.parse("<html>", new JsonHttpClient.JsonCallback<JSONObject>() {
            public void onSuccess(JSONObject result) { }

            public void onFailed(String message, JSONObject response) { }

            public void onException(Exception e) {
                thrown[0] = e;
            }
        });
        assertTrue(thrown[0] != null);
    }
}
