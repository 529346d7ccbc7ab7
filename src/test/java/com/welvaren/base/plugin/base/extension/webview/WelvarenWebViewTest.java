/*
 * Drives the SDK's web view screen under Robolectric as a game would. Each test initialises FNSDK
 * on a plain Activity, invokes an FNSDK web API with a URL under the shared PlatformServer, then
 * builds the SdkActivity from the Intent the SDK started and works its WebView through Robolectric
 * shadows. The SDK's answers collect in heard as single strings, so assertions compare whole
 * lists. setUp must leave lastClickTime at zero and the clock past the open guard, and open must
 * run before root(), go() or any use of page and web.
 */
package com.welvaren.base.plugin.base.extension.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.tordetix.stub.PlatformServer;
import com.tordetix.stub.WebEndpoints;
import com.welvaren.base.plugin.base.proxy.ActivityProxy;
import com.welvaren.sdk.SdkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The in-SDK web view as the game opens it through FNSDK: its screen, answers, file input, board, URL schemes. */
@RunWith(RobolectricTestRunner.class)
public class WelvarenWebViewTest {
    /**
     * Each FNSDK answer, in arrival order, as "code callback sourceUrl"; a close arrives as "101
     * null null", so both extras are absent there.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * PlatformServer's address plus WebEndpoints.ROOT; tests append page paths such as "notice"
     * and compare loaded URLs against this prefix.
     */
    private String pages;
    private Activity game;
    /**
     * Set by open, or built directly in the restart test; web is the second child of this screen's
     * root layout.
     */
    private SdkActivity page;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        pages = PlatformServer.shared().url() + WebEndpoints.ROOT;
        // A fully set-up Activity whose shadow records every Intent the SDK starts through it.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        FNParam init = new FNParam();
        init.putObj("activity", game);
        FNSDK.init(init, null);
        while (shadowOf(game).getNextStartedActivity() != null) ; // init's permission request
        // lastClickTime is static, so a value left by an earlier open could make the screen refuse
        // this one; it is zeroed here.
        Field last = WelvarenWebViewActivity.class.getDeclaredField("lastClickTime"); // a new process: no open yet
        last.setAccessible(true);
        last.set(null, 0L);
        // With lastClickTime at 0 the clock must be more than 1 s past it; 0.1 s plus 1 s gives
        // 1.1 s.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // Robolectric boots at 0.1 s: past the 1 s guard
    }

    /** Opens a page as the game does and starts the screen the SDK asked for. */
    private void open(String api, String url) {
        FNParam params = new FNParam();
        // These three extras are what the screen shows: the URL it loads, the title-bar text and,
        // for "1", the portrait orientation the first test asserts.
        params.put("hw_param_url", url);
        params.put("hw_param_title", "Notice");
        params.put("hw_param_orientation", "1");
        FNSDK.invoke(api, params, (code, msg, p) -> heard.add(code + " " + p.get("hw_param_webview_callback")
                + " " + p.get("hw_param_source_url")));
        // The SDK starts its screen through the game; _ssjj_action_ names which screen the generic
        // SdkActivity shows.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals("welvarenWebViewActivity", started.getStringExtra("_ssjj_action_"));
        // Building SdkActivity from that very Intent runs it to resumed, which reads the extras
        // set above.
        page = Robolectric.buildActivity(SdkActivity.class, started).setup().get();
        // Child 0 is the title bar, holding the close icon and the title; child 1 is the WebView.
        web = (WebView) root().getChildAt(1);
    }

    private ViewGroup root() {
        // The first child of the content frame is the screen's own layout, the parent of the title
        // bar and the WebView.
        return (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private boolean go(String url) {
        // Asks the WebViewClient as WebView would before a navigation: true means the screen
        // handled the URL itself and the page does not load it, false lets the WebView load it.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void openSdkWebviewShowsThePageAnswers102ForItsCallbackAnd101OnClose() {
        open("hw_api_openSdkWebview", pages + "notice");
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The screen adds query parameters to the given URL, starting with client_id=10001 and
        // followed by more after "&".
        assertTrue(loaded, loaded.startsWith(pages + "notice?client_id=10001&"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        ViewGroup titleBar = (ViewGroup) root().getChildAt(0);
        ImageView close = (ImageView) titleBar.getChildAt(0);
        assertEquals("Notice", ((TextView) titleBar.getChildAt(1)).getText().toString());
        assertNotNull("close icon shown", close.getDrawable().getCurrent());

        String callback = "{\"score\":3}";
        // The callback scheme carries Base64 (NO_WRAP) text after "callback_"; the screen answers
        // 102 with the decoded text and the URL it loaded.
        assertTrue(go("welvaren://callback_" + Base64.encodeToString(callback.getBytes(), Base64.NO_WRAP)));
        assertEquals(List.of("102 " + callback + " " + loaded), heard);

        // Two history entries make the WebView able to go back, so Back steps back once and leaves
        // the screen open.
        shadowOf(web).pushEntryToHistory(loaded); // the player went on to a second page: Back goes back first
        shadowOf(web).pushEntryToHistory(pages + "notice/2");
        page.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());

        // The close icon finishes the screen even with history left, and answers 101.
        close.performClick();
        assertEquals("101 null null", heard.get(1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFileInputPicksAnImageAfterThePermissionAndGetsItBack() throws Exception {
        open("hw_api_openSdkWebview", pages + "avatar");
        List<Uri[]> got = new ArrayList<>();
        // The params argument is null, so the screen must open its chooser without any accept
        // types.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, got::add, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // The screen asks for a permission first, under request code 600, before any picker
        // starts.
        assertEquals(600, asked.requestCode);
        // Granting in the shadow application and then delivering the result with 0,
        // PERMISSION_GRANTED, is what lets the screen go on to the picker.
        shadowOf(page.getApplication()).grantPermissions(asked.requestedPermissions);
        page.onRequestPermissionsResult(600, asked.requestedPermissions, new int[]{0});

        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 40×30 PNG, so the screen has an image it can read and shrink.
        File photo = new File(page.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, got.size());
        // The Uri handed back is a file path that exists, distinct from photo; Back below removes
        // it.
        File sent = new File(got.get(0)[0].getPath());
        assertTrue(sent.exists());

        // the old one-argument chooser keeps its callback too
        List<Uri> old = new ArrayList<>();
        ((WelvarenWebViewActivity.SsjjWebChromeClient) shadowOf(web).getWebChromeClient()).openFileChooser(old::add);
        // The old chooser starts its own ACTION_GET_CONTENT pick; its result goes to the one-Uri
        // callback.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, old.size());

        page.onBackPressed(); // closing removes the shrunk copies
        assertFalse(sent.exists());
    }

    @Test
    public void aFileInputIsAnsweredEmptyWhenThePermissionIsRefused() {
        open("hw_api_openSdkWebview", pages + "avatar");
        List<Uri[]> got = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, got::add, null);
        // -1 is PERMISSION_DENIED; no picker starts and the chooser callback is answered at once.
        page.onRequestPermissionsResult(600, shadowOf(page).getLastRequestedPermission().requestedPermissions, new int[]{-1});
        assertEquals(1, got.size()); // as a cancelled pick is answered
        assertNull(got.get(0));
    }

    @Test
    public void backClosesTheScreenWhenAndroidRestartsItWithoutItsPage() throws Exception {
        // url is static; "" stands for a process in which no page was opened, as when Android
        // restarts the screen.
        Field url = WelvarenWebViewActivity.class.getDeclaredField("url"); // a new process: no page was opened
        url.setAccessible(true);
        url.set(null, "");
        // ActivityProxy.createIntent builds the screen's Intent without FNSDK.invoke, so no page
        // parameters are set.
        page = Robolectric.buildActivity(SdkActivity.class, ActivityProxy.createIntent(game, "welvarenWebViewActivity")).setup().get();
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void showBbsOpensTheBoardInTheSameScreen() {
        // The board uses the same screen and the same extras as openSdkWebview, only loading the
        // board URL with its query.
        open("hw_api_showBbs", pages + "bbs");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(pages + "bbs?"));
        assertEquals("Notice", ((TextView) ((ViewGroup) root().getChildAt(0)).getChildAt(1)).getText().toString());
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(List.of(), heard); // the board answers nothing
    }

    @Test
    public void specialUrlsGoToOtherAppsAndNeverIntoThePage() {
        open("hw_api_openSdkWebview", pages + "shop");
        // A plain web address is left to the WebView, so go returns false.
        assertFalse(go("https://shop.example/item"));
        assertTrue(go("market://details?id=com.example.game"));
        assertEquals("market://details?id=com.example.game", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(go("intent://scan/#Intent;scheme=zxing;package=com.example.scan;end"));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertNull(intent.getComponent());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        // sms: is rewritten to smsto: with the body moved into the sms_body extra.
        assertTrue(go("sms:10086?body=hi"));
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));
        // This payment host is handed to another app by ACTION_VIEW even though it is https.
        assertTrue(go("https://web-pay.line.me/pay?id=1"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        // Handled and never loaded; nothing is asserted on what the screen does with it.
        assertTrue(go("welvaren://finish_web_pay"));
        // another app's scheme opens that app when it is installed, and is never loaded as a page
        ComponentName line = new ComponentName("jp.example.line", "jp.example.line.Pay");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("line");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(line);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(line, filter);
        assertTrue(go("line://pay?id=1"));
        assertEquals("line://pay?id=1", shadowOf(page).getNextStartedActivity().getDataString());
        // Kept so the next steps can show that unresolvable schemes leave the page where it was.
        String shop = shadowOf(web).getLastLoadedUrl();
        // No app resolves this scheme: the URL is still handled, nothing starts and the page does
        // not change.
        assertTrue(go("nosuchapp://x"));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(shop, shadowOf(web).getLastLoadedUrl());
        // an app link's fallback opens in the page only when it is a web address
        assertTrue(go("android-app://com.example.none/https/x.example/a#Intent;S.browser_fallback_url=file%3A%2F%2F%2Fsdcard%2Fa.html;end"));
        assertEquals(shop, shadowOf(web).getLastLoadedUrl());
        // An http(s) fallback is loaded into the WebView itself.
        assertTrue(go("android-app://com.example.none/https/x.example/a#Intent;S.browser_fallback_url=" + Uri.encode(pages + "get") + ";end"));
        assertEquals(pages + "get", shadowOf(web).getLastLoadedUrl());
        // None of the special URLs above produced an answer.
        assertEquals(List.of(), heard);

        // The close scheme answers 101 and finishes, the same as the close icon.
        assertTrue(go("welvaren://close"));
        assertEquals(List.of("101 null null"), heard);
        assertTrue(page.isFinishing());
    }
}
