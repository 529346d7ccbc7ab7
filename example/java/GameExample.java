import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.lanvelor.fnsdk.cocos.sdk.FNSDKCocos;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.prirotor.jstgd.CrashSdk;
import com.prirotor.jstgd.PriroTorSDK;
import com.prirotor.xsdk.SdkAdapter;
import com.yh.crashsdk.crash_sdk.Constant;
import com.yh.downloader.YHPackageDownload;
import com.yh.nad.UnionAd;
import com.tordetix.nsdk.CommonEvent;
import com.tordetix.nsdk.NSdk;
import com.tordetix.stub.CrashEndpoints;
import com.tordetix.stub.PackageEndpoints;
import com.tordetix.stub.PlatformServer;
import com.tordetix.stub.WebEndpoints;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.tordetix.test.Sdk;
import com.unity3d.player.UnityPlayer;
import com.welvaren.sdk.SdkActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The game's part: starts the stand-in platform server, launches the Unity game's main activity PriroTorSDK, makes
 * the calls a game makes (init, login, pay and exit through the Unity bridge; the other bridges and NSdk's own calls
 * once each) and prints what comes back. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private final List<String> heard = new ArrayList<>();

    @Test
    public void play() throws Exception {
        PlatformServer server = PlatformServer.shared();
        System.out.println("stand-in platform server: " + server.url());
        // the Unity game's main activity; its C# calls the static bridge and hears UnitySendMessage
        PriroTorSDK game = Robolectric.buildActivity(PriroTorSDK.class).setup().get();
        // as the game's Application calls it, before init
        NSdk.getInstance().newApplication(game.getApplication());

        int before = UnityPlayer.messages.size();
        PriroTorSDK.initSDK("10001", "example-app-key");
        Sdk.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog consent = ShadowDialog.getLatestDialog();
        System.out.println("consent dialog shown; the player agrees");
        Sdk.click(consent, "同意");
        unity("init", 1, before);
        System.out.println("launcher activity kept: " + NSdk.getInstance().lancherOnCreate(game));

        // login: the welvaren login card shows; the player registers with an email on its register tab
        before = UnityPlayer.messages.size();
        PriroTorSDK.login();
        Sdk.until(() -> ShadowDialog.getLatestDialog() != consent && ShadowDialog.getLatestDialog().isShowing());
        Dialog card = ShadowDialog.getLatestDialog();
        View root = card.getWindow().getDecorView();
        Sdk.click(card, "會員註冊");
        List<EditText> fields = new ArrayList<>();
        collect(root, EditText.class, fields);
        String email = "player" + System.currentTimeMillis() + "@example.com";
        fields.get(0).setText(email);
        fields.get(1).setText("secret12");
        // the terms box starts unticked (the game config says so): the player ticks it beside its text
        List<TextView> texts = new ArrayList<>();
        collect(root, TextView.class, texts);
        for (TextView text : texts) {
            if ("我已阅读并接受".contentEquals(text.getText())) ((ViewGroup) text.getParent()).getChildAt(0).performClick();
        }
        System.out.println("login card shown; the player registers " + email);
        Sdk.click(card, "確認註冊");
        String uid = unity("login", 2, before).getString("uid");

        // pay: NSdk's order, then the welvaren pay screen; the player picks MyCard, its page is not paid, the player closes it
        Sdk.until(() -> PayManager.getInstance().getCurrencyInfo() != null); // the pay config, loaded after login
        before = UnityPlayer.messages.size();
        PriroTorSDK.Pay("Dawn", "example", "gems60", "60 gems", "a bag of 60 gems", uid, "r1", "hero", "", "",
                600, 10, 1, 60, 7, 12);
        Intent[] started = new Intent[1];
        Sdk.until(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null && started[0].hasExtra("_ssjj_action_"));
        View screen = Robolectric.buildActivity(SdkActivity.class, started[0]).setup().get().getWindow().getDecorView();
        List<TextView> shown = new ArrayList<>();
        Sdk.until(() -> {
            shown.clear();
            collect(screen, TextView.class, shown);
            return shown.stream().anyMatch(t -> "MyCard".contentEquals(t.getText()));
        });
        StringBuilder seen = new StringBuilder();
        for (TextView t : shown) if (t.isShown() && t.getText().length() > 0) seen.append(t.getText()).append(" | ");
        System.out.println("pay screen: " + seen);
        View row = shown.stream().filter(t -> "MyCard".contentEquals(t.getText())).findFirst().get();
        while (row.getId() != 10001) row = (View) row.getParent();
        row.performClick();
        Sdk.click(screen, "確認支付");
        List<WebView> page = new ArrayList<>();
        Sdk.until(() -> {
            collect(screen, WebView.class, page);
            return !page.isEmpty();
        });
        System.out.println("pay page open: " + shadowOf(page.get(0)).getLastLoadedUrl());
        List<ImageView> close = new ArrayList<>();
        collect((View) page.get(0).getParent(), ImageView.class, close);
        close.get(0).performClick();
        unity("pay", 4, before);

        // a notice of the game's, in the player's language (the FN layer's translation)
        HashMap<String, Object> text = new HashMap<>();
        text.put("content", "参数有误");
        text.put("target", "en");
        int said = heard.size();
        NSdk.getInstance().commonEvent(game, CommonEvent.TRANSLATE_CONTENT_EVENT, text, (code, result) -> say("translate", code, result));
        Sdk.until(() -> heard.size() > said);

        // the game's crash reporting, as Unity calls it
        UnityPlayer.currentActivity = game;
        CrashSdk.initCrash("{\"gameId\":\"10001\",\"gameKey\":\"example-app-key\",\"project\":\"example\","
                + "\"version\":\"1.0\",\"url\":\"" + server.url() + CrashEndpoints.ROOT + "\"}");
        Sdk.until(() -> Constant.isInit);
        CrashSdk.errorUpload("{\"name\":\"LuaError\",\"message\":\"example\",\"stack\":\"main.lua:1\",\"luaMem\":\"1048576\",\"monoMem\":\"0\",\"unityMem\":\"0\"}");
        Sdk.until(() -> !server.calls(CrashEndpoints.ROOT + "/error/log").isEmpty());
        System.out.println("crash: init sent, error report sent: "
                + server.calls(CrashEndpoints.ROOT + "/error/log").get(0).json().optString("name"));

        // the game's resource package, as Unity downloads it: the file list comes from the CDN, events come back
        PackageEndpoints.put("cdn/res/level1.pak", new byte[300000]);
        PackageEndpoints.put("cdn/res/level2.pak", "level two".getBytes());
        String cdn = server.url() + PackageEndpoints.ROOT + "/cdn/";
        File list = new File(game.getFilesDir(), "res.csv");
        try (InputStream in = new URL(cdn + "res/" + PackageEndpoints.LIST).openStream()) {
            Files.copy(in, list.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        YHPackageDownload.init(new JSONObject().put("res_dir", new File(game.getFilesDir(), "res").getPath())
                .put("res_file", list.getPath()).put("sub_path", "res").put("url_count", 1).put("url0", cdn)
                .put("wifi_download", false).toString());
        Sdk.until(() -> UnityPlayer.messages.stream().anyMatch(m -> m[2].contains("\"completed\":true")));
        System.out.println("package: downloaded " + new File(game.getFilesDir(), "res").list().length + " files");

        // a rewarded video, as Unity shows it: the player watches and closes it; events 1, 2, 6 and 4 come back
        UnionAd.logAction("{\"ActionType\":\"START_APP\"}");
        UnionAd.init("");
        UnionAd.loadAd("{}");
        UnionAd.showAd("{}");
        Sdk.until(() -> ShadowDialog.getLatestDialog() != null && Sdk.click(ShadowDialog.getLatestDialog(), "Close"));
        Sdk.until(() -> UnityPlayer.messages.stream().anyMatch(m -> m[2].startsWith("{\"module\":1,\"evt\":4,")));
        // a Cocos game's part: FNSDKCocos over the FN layer; its answers reach the game as JS
        FNParam cocos = new FNParam();
        cocos.putObj("activity", game);
        FNSDKCocos.init(cocos, null);
        System.out.println("cocos invoke setCallbackLoginState -> \"" + FNSDKCocos.invoke("{\"_api_\":\"setCallbackLoginState\"}") + "\"");
        System.out.println("cocos engine got: " + CocosJavascriptJavaBridge.evaluated);
        webPages(game, server);

        // a Unity game's overseas bridge, SdkAdapter: init answers 1001, a common action 1101; a permission request is
        // answered 5000 once the game's activity hands on Android's result (its onRequestPermissionsResult)
        int events = UnityPlayer.messages.size();
        SdkAdapter.init("{\"appId\":\"10001\",\"appKey\":\"example-app-key\",\"initUrl\":\"" + server.url() + "\"}");
        // (NSdk, started by the game above already, answers at once and again when its start is done)
        Sdk.until(() -> UnityPlayer.messages.stream().skip(events).filter(m -> m[2].contains("\"evt\":1001,")).count() == 2);
        SdkAdapter.commonAction("{\"_common_event_\":\"TRANSLATE_CONTENT_EVENT\",\"_not_has_cb\":false,\"zSid\":1,"
                + "\"content\":\"参数有误\",\"target\":\"en\"}");
        Sdk.until(() -> UnityPlayer.messages.stream().skip(events).anyMatch(m -> m[2].contains("\"evt\":1101,")));
        SdkAdapter.requestPermission("{\"Permission\":\"android.permission.CAMERA\",\"Code\":7}");
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        SdkAdapter.onPermissionResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // the player asks to leave and thinks better of it: the channel's exit confirmation answers 51
        before = UnityPlayer.messages.size();
        PriroTorSDK.exitGame();
        Sdk.until(() -> Sdk.click(ShadowDialog.getLatestDialog(), "取消"));
        unity("exit", 7, before);
    }

    /** Waits for PriroTorSDK's answer of one action type to the Unity game, prints and returns it. */
    private static JSONObject unity(String what, int type, int after) throws Exception {
        Sdk.until(() -> UnityPlayer.messages.stream().skip(after).anyMatch(m -> m[2].contains("\"type\":" + type + ",")));
        for (String[] m : UnityPlayer.messages.subList(after, UnityPlayer.messages.size())) {
            if (m[2].contains("\"type\":" + type + ",")) {
                System.out.println(what + " -> Unity " + m[2]);
                return new JSONObject(m[2]);
            }
        }
        throw new AssertionError();
    }

    /** A page in the SDK's web view, as the game's SdkAdapter opens it through FNSDK; NSdk's web dialog and personal-info page. */
    private void webPages(Activity game, PlatformServer server) throws Exception {
        // Robolectric's clock starts 0.1 s after boot, and the web view ignores an open within 1 s of the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FNParam params = new FNParam();
        params.put("hw_param_url", server.url() + WebEndpoints.ROOT + "event");
        params.put("hw_param_title", "Event");
        params.put("hw_param_orientation", "1");
        FNSDK.invoke("hw_api_openSdkWebview", params, (code, msg, p) -> say("webview", code, p.get("hw_param_webview_callback")));
        Intent started = shadowOf(game).getNextStartedActivity();
        while (!"welvarenWebViewActivity".equals(started.getStringExtra("_ssjj_action_"))) {
            started = shadowOf(game).getNextStartedActivity();
        }
        SdkActivity page = Robolectric.buildActivity(SdkActivity.class, started).setup().get();
        WebView view = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        System.out.println("web page open: " + shadowOf(view).getLastLoadedUrl());
        // the page's "done" link, then the player presses Back
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "welvaren://callback_" + Base64.encodeToString("{\"page\":\"event\"}".getBytes(), Base64.NO_WRAP));
        page.onBackPressed();

        NSdk.getInstance().openWebView(game, server.url() + WebEndpoints.ROOT + "news", server.url() + WebEndpoints.ROOT + "news/end");
        System.out.println("web dialog shown: " + ShadowDialog.getLatestDialog().isShowing());
        int before = heard.size();
        NSdk.getInstance().directoryPersonanl(game, "collect", (code, msg) -> say("personal info", code, msg));
        Sdk.until(() -> heard.size() > before);
        System.out.println("personal-info page: " + shadowOf(game).getNextStartedActivity().getStringExtra("url"));
    }

    private static <T extends View> void collect(View root, Class<T> type, List<T> into) {
        if (type.isInstance(root)) into.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) collect(((ViewGroup) root).getChildAt(i), type, into);
        }
    }

    private void say(String what, int code, Object data) {
        String line = what + " -> " + code + " " + data;
        heard.add(line);
        System.out.println(line);
    }
}
