/*
 * Drives the overseas Unity bridge SdkAdapter through its static entry points as the game's C#
 * would, against the shared local platform server, and checks the evt events it sends back through
 * UnityPlayer.messages. setUp resets process statics and the bridge's own flags so each test
 * starts like a fresh launch; tearDown undoes language, API level, system properties and the notch
 * adapter. The helper on records the message count, runs a call together with the player's
 * simulated steps, waits for the event and returns its JSON, while status and action reduce
 * answers to comparable strings. Most tests call init first; those needing an account log in as a
 * guest.
 */
package com.prirotor.xsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.FNSelMIMEActivity;
import com.prirotor.notch.NotchAdapterFactory;
import com.tordetix.nsdk.NSdk;
import com.tordetix.stub.NoticeEndpoints;
import com.tordetix.stub.PlatformServer;
import com.tordetix.stub.WebEndpoints;
import com.tordetix.test.Sdk;
import com.unity3d.player.UnityPlayer;
import com.welvaren.base.plugin.base.LanguageUtil;
import com.welvaren.base.plugin.base.extension.image.ImagePicker;
import com.welvaren.base.plugin.base.extension.permission.PermissionRequester;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.presenter.PayChannelDialog;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.NoticeWebController;
import com.welvaren.sdk.SdkActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The overseas Unity bridge: its static calls as the game's C# makes them, answered by EvtData events. */
@RunWith(RobolectricTestRunner.class)
public class SdkAdapterTest {
    /**
     * The real API level, kept so tearDown can undo the reflection writes to SDK_INT.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private PlatformServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.shared();
        Sdk.freshProcess(); // and the bridge's own statics, as a new process has them
        ReflectionHelpers.setStaticField(BaseLoginAdapterImpl.class, "sInstance", null);
        // The bridge's flags go back to false and InitStatus to 0 so the first init of each test
        // runs through the SDK instead of replaying a previous test's answer.
        ReflectionHelpers.setStaticField(SdkAdapter.class, "_isSetListener", false);
        ReflectionHelpers.setStaticField(SdkAdapter.class, "_hasCutout", false);
        SdkAdapter.InitStatus = 0;
        // Cleared so message indexes count from this test's first message.
        UnityPlayer.messages.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The bridge works on UnityPlayer.currentActivity, so activities it starts are seen
        // through shadowOf(game).
        UnityPlayer.currentActivity = game;
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-unity"); // for the guest account
    }

    @After
    public void tearDown() {
        // SET_LANGUAGE_EVENT changes the current language for the process, so it is cleared here.
        LanguageUtil.setCurrentLanguage(null);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        ShadowSystemProperties.reset();
        // The cutout check leaves an OPPO adapter behind; destroying it keeps the next test from
        // inheriting it.
        NotchAdapterFactory.destroyAdapter();
    }

    /** Runs Unity's call (and what the player does next) and answers the last event evt that came after it. */
    private static JSONObject on(int evt, Runnable call) throws Exception {
        int at = UnityPlayer.messages.size();
        call.run();
        // The comma after the number makes the match exact, so evt 100 would not match
        // "\"evt\":1001,"; the event key must not be the last one in the JSON.
        Sdk.until(() -> UnityPlayer.messages.stream().skip(at).anyMatch(m -> m[2].contains("\"evt\":" + evt + ",")));
        String[] found = null;
        // The last matching message wins when a call sends the same event more than once.
        for (String[] m : UnityPlayer.messages.subList(at, UnityPlayer.messages.size())) if (m[2].contains("\"evt\":" + evt + ",")) found = m;
        // Every answer must go to YHEvtReceiver.OnEvt and carry module 1000.
        assertEquals("YHEvtReceiver.OnEvt 1000", found[0] + "." + found[1] + " " + new JSONObject(found[2]).getInt("module"));
        return new JSONObject(found[2]);
    }

    /** An event's status and raw code (private1), as "status/code". */
    private static String status(JSONObject event) throws Exception {
        // For example status 1 with private1 20 gives "1/20".
        return event.getInt("status") + "/" + event.getInt("private1");
    }

    /**
     * Keys sit at even positions and their values at the following odd ones; an odd count fails
     * with an array index error.
     */
    private static String json(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return new JSONObject(map).toString();
    }

    /** Unity's init; the player agrees to the privacy terms if they show. */
    private JSONObject init(String initUrl) throws Exception {
        return on(1001, () -> {
            SdkAdapter.init(json("appId", "10001", "appKey", "example-app-key", "initUrl", initUrl));
            // Same wait as in the other bridge test: the agree click runs as a side effect and the
            // branch ends in false, so only an evt 1001 as the latest message ends the wait.
            Sdk.until(() -> !UnityPlayer.messages.isEmpty() && UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2]
                    .contains("\"evt\":1001,") || ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing() && Sdk.click(ShadowDialog.getLatestDialog(), "同意") && false);
            while (shadowOf(game).getNextStartedActivity() != null) ; // welvaren init's permission request
        });
    }

    /** The player ticks the terms on the login card and plays as a guest. */
    private static void guest() {
        // The login card is created asynchronously, so its field is awaited before it is read.
        Sdk.until(() -> ReflectionHelpers.getField(BaseLoginAdapterImpl.getInstance(), "mLoginView") != null);
        Object card = ReflectionHelpers.getField(BaseLoginAdapterImpl.getInstance(), "mLoginView");
        // The toggle is clicked only when unticked, since a click on a ticked one would untick it
        // and leave the terms unaccepted.
        if (!(Boolean) ReflectionHelpers.getField(card, "rememberChecked")) ((View) ReflectionHelpers.getField(card, "rememberToggle")).performClick();
        ((View) ReflectionHelpers.getField(card, "tryButton")).performClick();
    }

    private static JSONObject login() throws Exception {
        return on(1002, () -> {
            SdkAdapter.login();
            guest();
        });
    }

    /**
     * Presses one button of the latest alert dialog, using DialogInterface's button constants.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        Sdk.until(() -> true);
    }

    @Test
    public void initLoginSwitchPayExitAndDeleteAccountAnswer1001To1005And3003() throws Exception {
        JSONObject init = init(server.url());
        // Status 1 with code 10, and the data holds only the channel and the SDK version.
        assertEquals("1/10", status(init));
        assertEquals("{\"channel\":\"318@40@10001\",\"sdkVersion\":\"3.1.8\"}", init.getJSONObject("data").toString());
        // The privacy endpoint's call count before the second init; an unchanged count afterwards
        // shows the second init did not go to the SDK.
        int privacy = server.calls("/nsdk/privacy").size();
        assertEquals(init.getJSONObject("data").toString(), init(server.url()).getJSONObject("data").toString()); // once done, init answers again without the SDK
        assertEquals(privacy, server.calls("/nsdk/privacy").size());

        JSONObject login = login();
        assertEquals("1/20", status(login));
        assertEquals(BaseLoginAdapterImpl.getInstance().getUserInfo().uid, login.getJSONObject("data").getString("uid"));
        // A switch answers 1003 with code 60 after the player again plays as guest.
        assertEquals("1/60", status(on(1003, () -> {
            SdkAdapter.accountSwitch();
            guest();
        })));
        // Paying before the pay configuration loads would find no currency info, so the wait comes
        // first.
        Sdk.until(() -> PayManager.getInstance().getCurrencyInfo() != null); // the pay config, loaded after login
        assertEquals("0/31", status(on(1004, () -> { // the player closes the pay screen and confirms: not paid
            SdkAdapter.pay(json("gameName", "example", "productId", "gems60", "productName", "60 gems", "productDesc", "a bag of 60 gems", "price", 600, "buyNum", 1, "coinNum", 60,
                    "uid", login.optJSONObject("data").optString("uid"), "roleId", "r1", "roleName", "hero", "serverId", "7"));
            // The pay dialog is reached through fields of the started pay screen: its handler, the
            // handler's delegate, then the dialog.
            Object dialog = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(
                    screen("welvarenThirdPayActivity"), "handler"), "delegate"), "dialog");
            ((View) ReflectionHelpers.getField(dialog, "closeButton")).performClick();
            // The confirm button is not inside the pay panel, so the search climbs to the topmost
            // view and looks through the whole window.
            View root = ((PayChannelDialog) dialog).getView();
            while (root.getParent() instanceof View) root = (View) root.getParent();
            assertTrue(Sdk.click(root, "確認"));
        })));
        // Cancelling the exit dialog answers 1005 with status 0 and code 51.
        assertEquals("0/51", status(on(1005, () -> {
            SdkAdapter.exit();
            Sdk.until(() -> Sdk.click(ShadowDialog.getLatestDialog(), "取消"));
        })));
        // After deletion the adapter holds no user, so the deleted account is also logged out.
        assertEquals("1/1", status(on(3003, SdkAdapter::deleteAccount))); // the server deletes the logged-in account
        assertNull(BaseLoginAdapterImpl.getInstance().getUserInfo());
    }

    /** Unity's commonAction; its 1101 must carry the event's name and zSid. Answers status/code and the data. */
    private static String action(String event, int zSid, Object... keyValues) throws Exception {
        // _not_has_cb false asks for a callback, and zSid tags it; both travel inside the same
        // JSON as the action's own keys.
        String params = new JSONObject(json(keyValues)).put("_common_event_", event).put("_not_has_cb", false).put("zSid", zSid).toString();
        JSONObject answer = on(1101, () -> SdkAdapter.commonAction(params));
        JSONObject data = answer.getJSONObject("data");
        // remove returns the value and drops it, so the returned string shows only the action's
        // own keys, e.g. "1/0 {\"msg\":...}".
        assertEquals(event, data.remove("_common_event_"));
        assertEquals(zSid, data.remove("zSid"));
        return status(answer) + " " + data;
    }

    @Test
    public void commonActionAnswers1101WithItsZSidAndAnUnknownNameIsRefused() throws Exception {
        init(server.url());
        // The stub translates the given content and sends "Invalid parameters" back in content.
        assertEquals("1/0 {\"msg\":\"翻译成功\",\"content\":\"Invalid parameters\"}", action("TRANSLATE_CONTENT_EVENT", 1, "content", "参数有误", "target", "en"));
        assertEquals("1/0 {\"msg\":\"切换语言成功\"}", action("SET_LANGUAGE_EVENT", 2, "languageType", "zh_cn"));
        // The language set by the previous action is what getLanguageCode reports.
        assertEquals("{\"langcode\":\"zh_cn\"}", on(3022, () -> SdkAdapter.getLanguageCode("")).getJSONObject("data").toString());
        // The stub Billing client lists gem_60, so the currency lookup finds it and answers USD.
        BillingClient.PRODUCTS.put("gem_60", 990000L);
        assertEquals("1/0 {\"msg\":\"获取币种成功\",\"currencyCode\":\"USD\"}", action("PURCHASE_PRODUCT_CURRENCY", 3, "google_product_id", "gem_60"));
        // Any non-empty token is accepted, since its value comes from the stub.
        assertTrue(action("FIRE_BASE_TOKEN", 4).matches("1/0 \\{\"msg\":\"获取成功\",\"firebaseToken\":\".+\"}"));
        // The overseas IP is read from the FN configuration and formatted, here as the loopback
        // address.
        assertTrue(action("GET_OVERSEAS_IP", 5).contains("\"itpValueFormat\":\"127.0.0.1\""));
        assertEquals("1/0 {\"msg\":\"跳转成功\"}", action("STORE_PRAISE_GUIDE", 6)); // the store listing opens
        // /none.jpg does not exist, so both cropping and uploading fail with status 0 and code 1.
        assertEquals("0/1 {\"msg\":\"裁剪图片失败\"}", action("CROP_IMAGE_EVENT", 7, "imagePath", "/none.jpg", "outputPath",
                game.getCacheDir() + "/out.jpg", "width", "1", "height", "1", "outWidth", "64", "outHeight", "64"));
        assertEquals("0/1 {\"msg\":\"图片上传失败\"}", action("UPLOAD_IMAGE_EVENT", 8, "imagePath", "/none.jpg", "isCompress", "false", "size", "", "type", "1"));
        assertEquals("0/1 {\"msg\":\"绑定失败\"}", action("BIND_TEMP_ACCOUNT", 12)); // no guest logged in to bind
        // The camera result arrives through NSdk.onActivityResult as the game's activity would
        // pass it; even a cancelled shot answers with the caller's zSid.
        assertEquals(9, on(1101, () -> { // the player leaves the camera without a picture
            SdkAdapter.commonAction(json("_common_event_", "CAMERA_EVENT", "_not_has_cb", false, "zSid", 9, "outputPath", "/none.jpg", "fileType", "jpg"));
            NSdk.getInstance().onActivityResult(game, ImagePicker.REQUEST_CAMERA, Activity.RESULT_CANCELED, null);
        }).getJSONObject("data").getInt("zSid"));

        int at = UnityPlayer.messages.size();
        // An unknown event name throws and sends nothing, as the unchanged message count shows.
        assertThrows(IllegalArgumentException.class, () -> SdkAdapter.commonAction(json("_common_event_", "NO_SUCH_EVENT", "_not_has_cb", false, "zSid", 10)));
        assertEquals(at, UnityPlayer.messages.size());
        assertTrue(action("FIRE_BASE_TOKEN", 11).startsWith("1/0")); // the bridge still answers
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void localSelectImageAnswers3008WithTheUploadedImage() throws Exception {
        init(server.url());
        login();
        File photo = new File(game.getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The content URI is backed by the JPEG file, so the picker's answer points at readable
        // image data.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(game.getContentResolver()).registerInputStream(uri, new FileInputStream(photo));
        JSONObject image = on(3008, () -> {
            SdkAdapter.localSelectImage(json("gameId", "10001", "gameKey", "example-game-key", "roleId", "r1", "serverId", "s1", "uid", "u1"));
            // localSelectImage starts FNSelMIMEActivity for a result; that screen starts the
            // system picker, whose answer is fed back with the URI.
            ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
            FNSelMIMEActivity picker = Robolectric.buildActivity(FNSelMIMEActivity.class, pick.intent).setup().get();
            shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
            // the game's activity hands the picker's answer on
            NSdk.getInstance().onActivityResult(game, pick.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        });
        assertEquals(1, image.getInt("status"));
        assertTrue(image.getJSONObject("data").getString("imageUrl").startsWith(server.url()));
        // The pid starts with the role id followed by an underscore, r1 here.
        assertTrue(image.getJSONObject("data").getString("pid").startsWith("r1_"));
    }

    @Test
    public void permissionsSharePraiseCutoutAndCurrencyAnswerTheirEvents() throws Exception {
        init(server.url());
        // With CAMERA already granted, checkPermissions answers 1102 with 1/0 without any dialog.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("1/0", status(on(1102, () -> SdkAdapter.checkPermissions(json("permissions", Manifest.permission.CAMERA, "title", "Camera")))));
        assertEquals("1/1", status(on(3013, () -> {
            // Sharing shows a dialog first; pressing its positive button lets the share go on and
            // answer 3013 with 1/1.
            SdkAdapter.shareTo(json("shareTo", "line", "desc", "join my guild"));
            press(DialogInterface.BUTTON_POSITIVE);
        })));
        assertEquals("1/1", status(on(3019, SdkAdapter::fakePraise))); // the game config has no mock guide: the store listing opens
        assertEquals("market://details?id=" + game.getPackageName(), shadowOf(game).getNextStartedActivity().getDataString());

        JSONObject granted = on(5000, () -> {
            SdkAdapter.requestPermission(json("Permission", Manifest.permission.RECORD_AUDIO, "Code", 7));
            // The Code value from Unity becomes the Android request code, and the same code comes
            // back in the event's data.
            assertEquals(7, shadowOf(game).getLastRequestedPermission().requestCode);
            // the host activity's onRequestPermissionsResult hands Android's answer on
            SdkAdapter.onPermissionResult(7, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        });
        // Result 0 is PackageManager.PERMISSION_GRANTED.
        assertEquals("{\"Code\":7,\"Permission\":\"android.permission.RECORD_AUDIO\",\"Result\":0}", granted.getJSONObject("data").toString());

        BillingClient.PRODUCTS.put("gem_60", 990000L);
        assertEquals("{\"currencyCode\":\"USD\",\"msg\":\"\"}", on(3021, () -> SdkAdapter.getCurrencyCode(json("productId", "gem_60"))).getJSONObject("data").toString());

        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27); // an OPPO phone with a notch, before Android 9
        ShadowSystemProperties.override("ro.build.version.opporom", "V7");
        shadowOf(game.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // Destroying the adapter makes hasCutout build a new one under the lowered API level and
        // the OPPO settings.
        NotchAdapterFactory.destroyAdapter();
        assertEquals("{\"_top\":\"24\"}", on(2002, SdkAdapter::hasCutout).getJSONObject("data").toString()); // the status bar's
        // hasCutout sends two events: 2001 with _hasCutout true, then 2002 with the top inset, so
        // 2001 is the second-to-last message.
        assertTrue(UnityPlayer.messages.get(UnityPlayer.messages.size() - 2)[2].contains("\"evt\":2001,\"status\":1,\"msg\":\"\",\"private1\":0,\"data\":{\"_hasCutout\":true}"));
    }

    /** The SDK's screen the game's activity was asked to start for that action. */
    private SdkActivity screen(String action) {
        Intent[] started = {null};
        // Started activities are taken one by one until one carries the wanted action in its
        // _ssjj_action_ extra; the one-element array lets the lambda store the intent.
        Sdk.until(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null && action.equals(started[0].getStringExtra("_ssjj_action_")));
        return Robolectric.buildActivity(SdkActivity.class, started[0]).setup().get();
    }

    private static WebView web(SdkActivity page) {
        // The web view is the second child of the first view under the content root, as the SDK's
        // web screen lays it out.
        return (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
    }

    @Test
    public void openSdkWebviewAnswers3018AndBbsCustomerServiceAndBannerOpenTheirScreens() throws Exception {
        init(server.url());
        // Zeroing lastClickTime and moving the clock past the guard keeps the web view's
        // double-click check from dropping this first open.
        ReflectionHelpers.setStaticField(WelvarenWebViewActivity.class, "lastClickTime", 0L); // no page opened yet
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // past the web view's 1 s guard
        SdkActivity[] page = {null};
        JSONObject done = on(3018, () -> {
            SdkAdapter.openSdkWebview(json("url", server.url() + WebEndpoints.ROOT + "event", "title", "Event"));
            page[0] = screen("welvarenWebViewActivity");
            shadowOf(web(page[0])).getWebViewClient().shouldOverrideUrlLoading(web(page[0]),
                    "welvaren://callback_" + Base64.encodeToString("{\"page\":\"event\"}".getBytes(), Base64.NO_WRAP));
        });
        assertEquals(102, done.getInt("private1"));
        assertTrue(done.getJSONObject("data").getString("msg").contains("{\"page\":\"event\"}"));
        // Going back from the page answers 3018 again, with status 1 and code 101.
        assertEquals("1/101", status(on(3018, () -> page[0].onBackPressed())));

        // The guard is again passed by a full second, or the board page opened right after would
        // be dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        SdkAdapter.showBbs(json("url", server.url() + WebEndpoints.ROOT + "bbs", "title", "Board"));
        assertTrue(shadowOf(web(screen("welvarenWebViewActivity"))).getLastLoadedUrl().startsWith(server.url() + WebEndpoints.ROOT + "bbs"));

        NoticeWebController.closeWeb();
        // The earlier web view is closed and the field nulled, so the wait below sees only the
        // view this call creates.
        NoticeWebController.webView = null;
        SdkAdapter.openCustomerServer(json("serverId", "s1", "roleId", "r9"));
        Sdk.until(() -> NoticeWebController.webView != null);
        assertTrue(shadowOf(NoticeWebController.webView).getLastLoadedUrl().contains("&server_id=s1&role_id=r9"));

        NoticeWebController.closeWeb();
        NoticeWebController.noticeWebView = null;
        // One notice for app 10001 whose window covers the current clock; its relative url is
        // loaded against the server's url.
        NoticeEndpoints.NOTICES.put("10001", new JSONArray().put(new JSONObject(json("id", 1, "type", 1, "action", "SHOW_NOTICE",
                "show_count", 1, "update_time", 7, "start_time", 0, "end_time", 4000000000L, "url", NoticeEndpoints.ROOT + "page/now"))));
        SdkAdapter.ShowFullBanner("");
        Sdk.until(() -> NoticeWebController.noticeWebView != null);
        // Removed after it has shown so later tests get no notice.
        NoticeEndpoints.NOTICES.remove("10001");
        assertEquals(server.url() + NoticeEndpoints.ROOT + "page/now", shadowOf(NoticeWebController.noticeWebView).getLastLoadedUrl());
    }

    @Test
    public void initAnswers1001WhenAnotherCallAnswersWhileItWaits() throws Exception {
        JSONObject init = on(1001, () -> {
            SdkAdapter.init(json("appId", "10001", "appKey", "example-app-key", "initUrl", server.url()));
            Sdk.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // The language answer 3022 arrives while init still waits; on picks only evt 1001, so
            // init's full answer must still follow.
            SdkAdapter.getLanguageCode(""); // Unity asks while the player reads the terms
            Sdk.click(ShadowDialog.getLatestDialog(), "同意");
        });
        assertEquals("1/10 {\"channel\":\"318@40@10001\",\"sdkVersion\":\"3.1.8\"}", status(init) + " " + init.getJSONObject("data"));
    }

    @Test
    public void aFailedInitIsTriedAgainNotTakenAsDone() throws Exception {
        // Status 0 with code 11 both times: a failed init does not leave InitStatus marked as
        // done.
        assertEquals("0/11", status(init(server.url() + "/gone"))); // no server there
        assertEquals("0/11", status(init(server.url() + "/gone"))); // the SDK's answer, not a replayed success
    }

    @Test
    public void theSdkCodesMapToUnitysStatuses() throws Exception {
        init(server.url());
        // Missing shareTo gives status 3 with -1; the negative button gives status 2 with -2.
        assertEquals("3/-1", status(on(3013, () -> SdkAdapter.shareTo(json("desc", "no target")))));
        assertEquals("2/-2", status(on(3013, () -> {
            SdkAdapter.shareTo(json("shareTo", "line", "desc", "join my guild"));
            press(DialogInterface.BUTTON_NEGATIVE);
        })));
        // With no account logged in, deletion answers status 0 with -1.
        assertEquals("0/-1", status(on(3003, SdkAdapter::deleteAccount))); // no one logged in
        // A product the Billing stub does not list answers status 0 with code 0.
        assertEquals("0/0", status(on(3021, () -> SdkAdapter.getCurrencyCode(json("productId", "not_listed")))));
        JSONObject refused = on(1102, () -> {
            SdkAdapter.checkPermissions(json("permissions", Manifest.permission.CAMERA, "title", "Camera"));
            press(DialogInterface.BUTTON_POSITIVE); // the request dialog, then Android's, where the player refuses
            NSdk.getInstance().onRequestPermissionsResult(game, PermissionRequester.REQUEST_CODE,
                    new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
            press(DialogInterface.BUTTON_NEGATIVE); // the explanation: no second try
        });
        // A refused permission answers status 0 with -1 and names the refused permission in msg.
        assertEquals("0/-1 " + Manifest.permission.CAMERA, status(refused) + " " + refused.getString("msg"));
    }

    @Test
    public void unitysJsonIsReadAndOnlyPlainValuesGoBack() throws Exception {
        init(server.url());
        // Message count before the bad calls; afterwards only the 3022 answer may have been added.
        int at = UnityPlayer.messages.size();
        // malformed JSON: the call throws before anything reaches the SDK
        assertThrows(NullPointerException.class, () -> SdkAdapter.commonAction("{not json"));
        assertThrows(NullPointerException.class, () -> SdkAdapter.getCurrencyCode("{not json"));
        // the flag and the number may come as strings; no callback asked, none sent
        assertEquals("{\"langcode\":\"zh_cn\"}", on(3022, () -> {
            // _not_has_cb "true" and zSid "12" arrive as strings and are still read, so no 1101 is
            // sent; the language is awaited before asking for it.
            SdkAdapter.commonAction(json("_common_event_", "SET_LANGUAGE_EVENT", "_not_has_cb", "true", "zSid", "12", "languageType", "zh_cn"));
            Sdk.until(() -> "zh_cn".equals(FNInfo.getValue("langcode")));
            SdkAdapter.getLanguageCode("");
        }).getJSONObject("data").toString());
        assertEquals(at + 1, UnityPlayer.messages.size());

        // the channel's answer without a msg (as getOverseasIP's when getCfgData is unsupported) reaches Unity,
        // with its int, boolean and string values only
        HashMap<String, Object> answer = new HashMap<>(Map.of("count", 3, "ok", true, "name", "a", "big", 5000000000L, "rate", 0.5));
        answer.put("list", new JSONArray());
        JSONObject data = on(1101, () -> {
            SdkAdapter.commonAction(json("_common_event_", "AF_LOG", "_not_has_cb", false, "zSid", 13, "contentEvent", "x"));
            // The channel's answer for the pending action, delivered as NSdk's common event
            // callback with code 1.
            NSdk.getInstance().onCommonEventCallback(1, answer);
        }).getJSONObject("data");
        // Five keys: _common_event_, zSid, count, ok and name.
        assertEquals(5, data.length());
        assertEquals("AF_LOG 13 3 true a", data.get("_common_event_") + " " + data.get("zSid") + " " + data.get("count") + " "
                + data.get("ok") + " " + data.get("name"));
    }
}
