/*
 * Checks SdkConfig.init, the pay-request signature built by NSignReqBean and the way BaseTask
 * routes replies, each on a fresh process. setUp places a minimal NSAppInfo with app id 10001 and
 * key "k" in ApiUrls before every test. The config and the pay-request signature both read that
 * app info.
 */
package com.tordetix.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.Base64;

import com.tordetix.nsdk.bean.NSAppInfo;
import com.tordetix.nsdk.bean.NSignReqBean;
import com.tordetix.nsdk.tool.BaseTask;
import com.tordetix.nsdk.tool.Md5Util;
import com.tordetix.stub.PlatformServer;
import com.tordetix.test.Sdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class NSdkRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Sdk.freshProcess();
        // ApiUrls.appinfo is static, so it is replaced before every test rather than kept from the
        // last one.
        ApiUrls.appinfo = new NSAppInfo();
        ApiUrls.appinfo.appId = "10001";
        ApiUrls.appinfo.appKey = "k";
    }

    @Test
    public void sdkconfFillsTheConfigAndDecodesItsBase64Values() throws Exception {
        SdkConfig config = SdkConfig.getInstance();
        // The ext value is Base64 of "a:1|b:x:y|c". Init splits it on "|" and each entry at its
        // first ":", so b gets "x:y", c has no value and is dropped, and ext itself is removed.
        config.params.put("ext", Base64.encodeToString("a:1|b:x:y|c".getBytes(), Base64.NO_WRAP));
        config.init(app);
        assertEquals("318", config.channelId);
        assertEquals("40", config.subChannelId);
        assertEquals("3.1.8", ApiUrls.sdkversion);
        assertEquals(0, ApiUrls.logLevel);
        assertEquals("10001", config.params.get("appid"));
        // No initUrl is set here, so YYURL comes from the configured address.
        assertEquals("http://127.0.0.1:18080", ApiUrls.YYURL);
        assertEquals("com.prirotor.nsdk.ssjj_overseas.v3_1_8_40_6.SsjjOverseasNSdk", config.registry.classNames.get("sdk"));
        assertEquals("1", config.params.get("a"));
        assertEquals("x:y", config.params.get("b"));
        assertNull(config.params.get("c"));
        assertNull(config.params.get("ext"));
    }

    @Test
    public void initUrlWinsOverTheConfiguredGetUrl() throws Exception {
        // Once initUrl is set it replaces the configured address, as the next test shows.
        ApiUrls.appinfo.initUrl = "http://127.0.0.1:1";
        SdkConfig.getInstance().init(app);
        assertEquals("http://127.0.0.1:1", ApiUrls.YYURL);
    }

    @Test
    public void payRequestIsSignedOverItsSortedValuesAndTheAppKey() throws Exception {
        SdkConfig.getInstance().init(app);
        // The builder's other fields stay null and are left out of the JSON and the sign.
        NSignReqBean.Builder builder = new NSignReqBean.Builder();
        builder.userId = "u1";
        builder.money = 600;
        builder.itemAmount = 1;
        JSONObject json = new JSONObject(builder.build().toJson());
        assertEquals("318@40@10001", json.getString("channel"));
        // keys in order: channel, gameId, itemAmount, money, srcType, userId (nulls left out)
        String expected = Md5Util.md5OfBytes("318@40@10001|10001|1|600|4|u1|k".getBytes());
        assertEquals(expected, json.getString("sign"));
    }

    @Test
    public void baseTaskSendsFailuresAndNonJsonRepliesToOnError() throws Exception {
        PlatformServer server = PlatformServer.shared();
        List<String> errors = new ArrayList<>();
        // One path does not exist and the other answers with a page that is not JSON. Both must
        // reach onError.
        for (String path : new String[]{"/no-such-endpoint", "/page/policy"}) {
            new BaseTask(app, server.url() + path) {
                @Override
                protected void onError(String error) {
                    errors.add(path);
                }

                @Override
                protected void onSuccess(JSONObject result) {
                    errors.add("success " + path);
                }
            }.executeOnExecutor(Executors.newSingleThreadExecutor(), "{}");
        }
        Sdk.until(() -> errors.size() == 2);
        // Both entries must be error paths, so neither reply reached onSuccess.
        assertEquals(2, errors.stream().filter(e -> !e.startsWith("success")).count());
    }
}
