/*
 * Drives the assistant's notice dialog and customer-service web dialog through FNSDK.invoke, then
 * reaches into NoticeWebController's static fields (noticeWebView, webView, toolbar) to fire
 * WebView callbacks by hand through Robolectric shadows. Each test waits with Sdk.until for the
 * controller's asynchronous work, then checks the loaded URL, the dialog state, toasts or log
 * lines under tag "m". setUp re-initialises FNSDK with a fresh activity and closes any web dialog
 * left from an earlier test, because the controller keeps its state in static fields. Notice lists
 * are seeded per game id in NoticeEndpoints.NOTICES before the full-banner call reads them.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.tordetix.stub.LoginEndpoints;
import com.tordetix.stub.NoticeEndpoints;
import com.tordetix.stub.PlatformServer;
import com.tordetix.test.Sdk;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.sdk.assistant.ResourceUtil;
import com.welvaren.plugin.assistant.sdk.assistant.Urls;
import com.welvaren.plugin.assistant.sdk.assistant.data.Notice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


/** The assistant's notices, customer-service web dialog and bind callback, as the game calls them through FNSDK. */
@RunWith(RobolectricTestRunner.class)
public class NoticeWebControllerTest {
    /**
     * Shared platform server; its url() is the prefix of every page the controller loads, as the
     * URL assertions show.
     */
    private PlatformServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // shared() rather than a per-test start, so no tearDown stops this server.
        server = PlatformServer.shared();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Every later FNSDK.invoke runs against this activity, so init must come before any test
        // body.
        FNParam init = new FNParam();
        init.putObj("activity", game);
        FNSDK.init(init, null);
        NoticeWebController.closeWeb(); // a new process: no dialog open
    }

    /**
     * Builds one notice in the JSON shape the notice endpoint serves: type 1, action SHOW_NOTICE,
     * show_count 1 and update_time 7 are fixed, start and end are in seconds, and url is a path
     * under NoticeEndpoints.ROOT that the controller later prefixes with the server URL.
     */
    private static JSONObject notice(int id, long startSec, long endSec, String page) throws Exception {
        return new JSONObject().put("id", id).put("type", 1).put("action", "SHOW_NOTICE").put("show_count", 1)
                .put("update_time", 7).put("start_time", startSec).put("end_time", endSec)
                .put("url", NoticeEndpoints.ROOT + "page/" + page);
    }


    @Test
    public void fullBannerShowsTheFirstCurrentNoticeWithShowCount1OnlyOnce() throws Exception {
        // Both notices span 0 to 4000000000 seconds, so both are current when the banner is
        // requested.
        NoticeEndpoints.NOTICES.put("10001", new JSONArray()
                .put(notice(1, 0, 4000000000L, "now"))
                .put(notice(2, 0, 4000000000L, "also"))); // current too, but only the first is shown
        // Cleared so the wait below can only end on the view that this call creates.
        NoticeWebController.noticeWebView = null;
        FNSDK.invoke("hw_api_showActivityFullBanner");
        Sdk.until(() -> NoticeWebController.noticeWebView != null);
        WebView web = NoticeWebController.noticeWebView;
        // The loaded URL is the server URL plus notice 1's relative url, which shows the first
        // notice was picked and its path was joined to the server.
        assertEquals(server.url() + NoticeEndpoints.ROOT + "page/now", shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the test calls onPageFinished itself; the dialog
        // is showing only after that call.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the notice's page opens a new window: it lands beside the notice, in the notice's frame
        ViewGroup frame = (ViewGroup) web.getParent();
        // onCreateWindow expects a result message whose obj is a WebViewTransport; binding the
        // Message to a main-looper Handler gives the client a target to send it to.
        Message open = Message.obtain(new Handler(Looper.getMainLooper()));
        open.obj = web.new WebViewTransport();
        // A true return means the client accepted the new window (isDialog false, isUserGesture
        // true); the frame then holds two children, the notice view and the new window's view.
        assertTrue(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, open));
        assertEquals(2, frame.getChildCount());

        // Clicking view 100002 hides the dialog, as the next assertion checks.
        ShadowDialog.getLatestDialog().findViewById(100002).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Reset so each pass of the loop can assert that no new notice view was created.
        NoticeWebController.noticeWebView = null;
        for (int i = 1; i <= 2; i++) { // shown once: neither shows again, not even in turn
            FNSDK.invoke("hw_api_showActivityFullBanner");
            // i is copied into an effectively final local for the lambda; each invoke adds one
            // more "show when open: false" log, so waiting for count n proves the n-th call has
            // finished deciding before the null check.
            long n = i;
            Sdk.until(() -> ShadowLog.getLogsForTag("m").stream().filter(l -> l.msg.equals("show when open: false")).count() == n);
            assertNull(NoticeWebController.noticeWebView);
        }
    }

    /** Opens customer service as the game does; the dialog shows once the first page has finished. */
    private WebView openCustomerService() {
        FNParam params = new FNParam();
        // Server id s1 and role id r9 come back as server_id and role_id in the page URL, as the
        // customer-service test checks.
        params.put("hw_param_serverId", "s1");
        params.put("hw_param_roleId", "r9");
        FNSDK.invoke("hw_api_openCustomerServices", params);
        // Customer service fills webView, a field separate from the noticeWebView used by banners.
        Sdk.until(() -> NoticeWebController.webView != null);
        WebView web = NoticeWebController.webView;
        // Fires onPageFinished with the URL actually loaded, which lets the dialog show; the view
        // is returned for later callbacks.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    @Test
    public void customerServiceOpensTheWebDialogWithTheLoggedInRoleAndItsToolbarWorks() throws Exception {
        // nanoTime makes the address unique, so each run registers a new account on the shared
        // server.
        String email = "cs" + System.nanoTime() + "@example.com";
        LoginEndpoints.addAccount(email, "secret12");
        // Login is invoked through FNSDK and completed with an email login; the wait ends once the
        // assistant's user info carries the email as userName, which the page URL below depends
        // on.
        FNSDK.invoke("login");
        BaseLoginAdapterImpl.getInstance().emailLogin(game, email, "secret12", false);
        Sdk.until(() -> email.equals(AssistantManager.getInstance().getUserInfo().userName));

        WebView web = openCustomerService();
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL starts with the cs page and game and client_id 10001, the same id the notice
        // lists are stored under.
        assertTrue(url, url.startsWith(server.url() + NoticeEndpoints.ROOT + "page/cs?game=10001&client_id=10001&"));
        // The email's @ is percent-encoded as %40 in the query, and server_id and role_id come
        // last, taken from the FNParam.
        assertTrue(url, url.contains("&uid=" + BaseLoginAdapterImpl.getInstance().getUserInfo().uid + "&username="
                + email.replace("@", "%40") + "&server_id=s1&role_id=r9"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View bar = NoticeWebController.toolbar;
        // View 5 is the one the test later clicks to close the dialog.
        ImageView close = bar.findViewById(5);
        // findStateDrawableIndex returns -1 when no entry matches the view's state, so an index of
        // 0 or more means the unpressed state has its own drawable.
        assertTrue("icons show unpressed", ((StateListDrawable) close.getDrawable()).findStateDrawableIndex(close.getDrawableState()) >= 0);
        // Swapping in the notice "over" makes the next banner call show a notice while the
        // customer-service dialog is open.
        NoticeEndpoints.NOTICES.put("10001", new JSONArray().put(notice(3, 0, 4000000000L, "over")));
        FNSDK.invoke("hw_api_showActivityFullBanner"); // a notice pops over the dialog: its toolbar stays on its page
        // The wait ends at the controller's isShowWhenOpen log line, so the banner decision has
        // run before the toolbar is used.
        Sdk.until(() -> ShadowLog.getLogsForTag("m").stream().anyMatch(l -> l.msg.startsWith("isShowWhenOpen")));

        // Two history entries give goBack and goForward something to act on; the assertions count
        // invocations, not navigation.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory(url + "/2");
        // Views 1, 2 and 3 trigger back, forward and reload, as each invocation counter shows;
        // view 5 then closes the dialog and clears webView.
        bar.findViewById(1).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        bar.findViewById(2).performClick();
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        bar.findViewById(3).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        bar.findViewById(5).performClick();
        assertFalse(dialog.isShowing());
        assertNull(NoticeWebController.webView);
    }

    @Test
    public void bindCallbackStoresTheToken() {
        AssistantManager.UserInfo user = AssistantManager.getInstance().getUserInfo();
        // temp is set here so the success case can show that a bind clears it.
        user.temp = true;

        WebView web = openCustomerService(); // an account already bound elsewhere: nothing stored
        // A callback URL with action bindAccount and an error_code gives the failure toast, and
        // the dialog closes, so webView is null again.
        shadowOf(web).getWebViewClient().onPageFinished(web, Urls.callbackUrl + "?action=bindAccount&error_code=2001");
        assertEquals("綁定失敗！此用戶已經被綁定過。", ShadowToast.getTextOfLatestToast());
        assertNull(NoticeWebController.webView);

        web = openCustomerService();
        // A success callback carries bind_account, access_token and expires_in; the token and
        // expiry land on the shared user info as given, expires_in staying a string, and temp
        // becomes false.
        shadowOf(web).getWebViewClient().onPageFinished(web, Urls.callbackUrl
                + "?action=bindAccount&bind_account=player%40example.com&access_token=tok1&expires_in=3600");
        assertEquals("綁定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("tok1", user.accessToken);
        assertEquals("3600", user.expiresIn);
        assertFalse(user.temp);
        assertNull(NoticeWebController.webView);
    }

    /**
     * Builds a Notice directly for shouldShowNotice; this test passes millisecond times from
     * currentTimeMillis, unlike the seconds in notice().
     */
    private static Notice rule(int id, int showCount, long start, long end, String url) {
        Notice n = new Notice();
        n.id = id;
        n.showCount = showCount;
        n.startTime = start;
        n.endTime = end;
        n.url = url;
        return n;
    }

    @Test
    public void shouldShowNoticeKeepsItsWindowAndCounter() {
        long now = System.currentTimeMillis();
        // A null notice is never shown.
        assertFalse(NoticeWebController.shouldShowNotice(game, null));
        // With showCount -1 the notice shows although its window opens a minute from now.
        assertTrue(NoticeWebController.shouldShowNotice(game, rule(1, -1, now + 60000, now + 120000, "u")));
        // showCount 0 refuses even inside an open window.
        assertFalse(NoticeWebController.shouldShowNotice(game, rule(1, 0, 0, Long.MAX_VALUE, "u")));
        // With a positive count the window must hold now: a start a minute ahead here, or an end a
        // minute past on the next line, both refuse.
        assertFalse(NoticeWebController.shouldShowNotice(game, rule(1, 2, now + 60000, Long.MAX_VALUE, "u")));
        assertFalse(NoticeWebController.shouldShowNotice(game, rule(1, 2, 0, now - 60000, "u")));

        // The shown count lives in preferences under key_notice_show_count, which the test writes
        // and reads directly through ResourceUtil.
        Notice twice = rule(1, 2, 0, Long.MAX_VALUE, "http://a/n");
        assertTrue(NoticeWebController.shouldShowNotice(game, twice));
        ResourceUtil.putInt(game, "key_notice_show_count", 2); // shown twice
        assertFalse(NoticeWebController.shouldShowNotice(game, twice));
        // A URL differing only in letter case is still blocked by the stored count of 2.
        assertFalse(NoticeWebController.shouldShowNotice(game, rule(1, 2, 0, Long.MAX_VALUE, "HTTP://A/N")));
        twice.updateTime = 9; // an updated notice counts afresh
        assertTrue(NoticeWebController.shouldShowNotice(game, twice));
        // Showing the updated notice resets the stored count to 0, not 1.
        assertEquals(0, ResourceUtil.getInt(game, "key_notice_show_count", -1));
        ResourceUtil.putInt(game, "key_notice_show_count", 2);
        // Changing only the id makes the notice show again despite the stored count of 2.
        assertTrue(NoticeWebController.shouldShowNotice(game, rule(2, 2, 0, Long.MAX_VALUE, "http://a/n")));
    }
}
