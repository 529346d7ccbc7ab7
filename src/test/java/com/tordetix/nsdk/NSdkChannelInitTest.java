/*
 * Tests NSdk.init through the real channel plugin (SsjjOverseasNSdk) and the FN layer down to
 * welvaren's init, and the lifecycle calls that follow it. The init() helper builds the game
 * activity, accepts the consent dialog, waits for the init answer, and then waits for a new
 * game/config request. The tests then check the plugin's state and the config that the stub's
 * reply applied. The heard list collects each init callback code, and game holds the activity that
 * later calls are made on.
 */
package com.tordetix.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.prirotor.nsdk.ssjj_overseas.v3_1_8_40_6.SsjjOverseasNSdk;
import com.tordetix.nsdk.bean.NSAppInfo;
import com.tordetix.nsdk.channel.BaseChannel;
import com.tordetix.stub.PlatformServer;
import com.tordetix.stub.WelvarenEndpoints;
import com.tordetix.test.Sdk;
import com.welvaren.base.plugin.base.extension.permission.PermissionRequester;
import com.welvaren.base.plugin.base.init.config.LocalConfigManager;
import com.welvaren.base.plugin.base.social.PlatformManager;
import com.welvaren.utils.common.permission.PermissionType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** NSdk.init through the channel plugin and the FN layer to welvaren's init, and the lifecycle after it. */
@RunWith(RobolectricTestRunner.class)
public class NSdkChannelInitTest {
    private PlatformServer server;
    private final List<Integer> heard = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.shared();
        Sdk.freshProcess();
    }

    private void init() throws Exception {
        // Calls from earlier tests stay on the shared server, so the wait below needs this count
        // to spot the request this init makes.
        int configCalls = server.calls(WelvarenEndpoints.ROOT + "game/config").size();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        NSAppInfo info = new NSAppInfo();
        info.appId = "10001";
        info.appKey = "example-app-key";
        info.initUrl = server.url();
        NSdk.getInstance().init(game, info, (code, msg) -> heard.add(code));
        // No consent is stored, so the consent dialog appears and must be accepted before init can
        // continue.
        Sdk.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Sdk.click(ShadowDialog.getLatestDialog(), "同意"));
        Sdk.until(() -> !heard.isEmpty());
        // The config request can land after the init answer, so it is awaited separately.
        Sdk.until(() -> server.calls(WelvarenEndpoints.ROOT + "game/config").size() > configCalls);
    }

    @Test
    public void initAnswers10AfterTheWelvarenInitAndTheGameConfigLands() throws Exception {
        init();
        assertEquals(List.of(10), heard);
        assertTrue(NSdk.getInstance().channelComponent instanceof SsjjOverseasNSdk);
        assertEquals(SDKState.Inited, ((BaseChannel) NSdk.getInstance().channelComponent).state);
        // Takes the latest config call, which is the one this init made.
        PlatformServer.Call asked = server.calls(WelvarenEndpoints.ROOT + "game/config").get(
                server.calls(WelvarenEndpoints.ROOT + "game/config").size() - 1);
        assertEquals("10001", asked.params().get("client_id"));
        // each init registers the social logins afresh (keys empty); the reply's keys switch them on
        Sdk.until(() -> PlatformManager.getInstance().isPlatformEnabled("google"));
        // These values come from the stub's config reply: guide and agreement off, terms at the
        // app's page, and only google enabled.
        assertFalse(LocalConfigManager.getInstance().isMockGuideOpen());
        assertFalse(LocalConfigManager.getInstance().isAgreementChecked());
        assertEquals(server.url() + "/terms/10001.html", LocalConfigManager.getInstance().getProtocolUrl());
        assertFalse(PlatformManager.getInstance().isPlatformEnabled("facebook"));
    }

    /** A channel plugin whose SDK the game lacks: creating it fails. */
    public static class MissingChannel extends DefaultChannel {
        public MissingChannel() {
            // Throwing from the constructor makes creating the plugin by reflection fail, as a
            // plugin whose SDK is absent would.
            throw new IllegalStateException("channel SDK missing");
        }
    }

    @Test
    public void aChannelPluginThatCannotBeCreatedAnswers11() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.getInstance().init(game); // the application's start reads sdkconf.xml
        PluginRegistry.getInstance().classNames.put("sdk", MissingChannel.class.getName());
        // A failed plugin creation answers 11 and leaves no channel component behind.
        assertEquals(List.of(11), Sdk.init(game, server.url()));
        assertEquals(null, NSdk.getInstance().channelComponent);
    }

    @Test
    public void lifecycleReachesTheChannelAndTheFnLayer() throws Exception {
        init();
        // welvaren's init asked for the image permissions on the game's activity; the game hands the answer to NSdk
        NSdk.getInstance().onResume(game);
        NSdk.getInstance().onRequestPermissionsResult(game, PermissionRequester.REQUEST_CODE,
                PermissionType.IMAGE.getPermissions(), new int[]{PackageManager.PERMISSION_GRANTED});
        // welvaren logs the result code 0 for the grant and clears its pending request.
        assertTrue(ShadowLog.getLogsForTag("welvaren").stream().anyMatch(l -> l.msg.equals("申请结果：0")));
        assertEquals(null, PermissionRequester.getPending());
    }
}
