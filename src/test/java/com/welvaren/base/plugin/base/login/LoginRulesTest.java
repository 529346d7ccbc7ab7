/*
 * Drives BaseLoginAdapterImpl under Robolectric against the shared PlatformServer. Each test sets
 * LoginEndpoints state (account deleting flags, guestLoginsBeforeAccount, twitterAccount) to
 * choose the server's replies, then acts on the login card or web dialog as a player would. setUp
 * loads the welvaren settings, URLs, resources, strings and AppInfo, gives the device a new
 * ANDROID_ID and drops the adapter singleton; tearDown restores the statics the tests change.
 * Results reach heard through listener; tests wait on heard's size, a toast's text or a server
 * call count with Sdk.until, and press dialog buttons by their label.
 */
package com.welvaren.base.plugin.base.login;

import static com.tordetix.test.Sdk.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;


import com.tordetix.stub.LoginEndpoints;
import com.tordetix.stub.PlatformServer;
import com.tordetix.stub.WelvarenEndpoints;
import com.tordetix.test.Sdk;
import com.welvaren.base.plugin.base.LanguageUtil;
import com.welvaren.base.plugin.base.init.config.LocalConfigManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetConfig;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.init.resource.ResourceLoader;
import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.login.protocol.ProtocolAgreement;
import com.welvaren.base.plugin.base.social.PlatformManager;
import com.welvaren.base.plugin.base.utils.WebLoginDialog;
import com.welvaren.net.DialogError;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.utils.api.report.ErrorReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The login adapter's reply-code branches, the terms gate and the login card's own rules. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    private PlatformServer server;
    private Activity activity;
    private BaseLoginAdapterImpl adapter;
    private final List<String> heard = new ArrayList<>();
    /**
     * Records each outcome as "ok userName", "fail", "error code" or "cancel", so a test can
     * assert the whole sequence.
     */
    private final WelvarenDialogListener listener = new WelvarenDialogListener() {
        @Override
        public void onComplete(Bundle values) {
            heard.add("ok " + values.getString("userName"));
        }

        @Override
        public void onWelvarenException(WelvarenException e) {
            heard.add("fail");
        }

        @Override
        public void onError(DialogError e) {
            heard.add("error " + e.getErrorCode());
        }

        @Override
        public void onCancel() {
            heard.add("cancel");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.shared();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // nanoTime gives each test its own device id, so the shared server holds no guest account
        // for it from an earlier test.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
        WelvarenLocalConfig.init(activity); // the settings, as the SDK loads them
        ServerUrls.init();
        ResourceLoader.init(activity);
        StringResources.init(activity);
        AppInfo.getInstance().init(activity);
        ErrorReporter.getInstance().init(activity, ServerUrls.sApmUrl);
        LocalConfigManager.getInstance().setPrivacyChecked(true);
        // Clearing sInstance makes getInstance build a new adapter with no login card or listener
        // left from an earlier test.
        Field instance = BaseLoginAdapterImpl.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        adapter = BaseLoginAdapterImpl.getInstance();
    }

    @After
    public void tearDown() {
        // These statics outlive a test: the terms test, the guest test and language changes set
        // them.
        WelvarenLocalConfig.sIsShowProtocolView = false;
        LoginEndpoints.guestLoginsBeforeAccount = 0;
        LanguageUtil.setCurrentLanguage(null);
    }

    /**
     * Counts include calls from earlier tests on the shared server, so count must come from a
     * baseline.
     */
    private void until(String path, int count) {
        Sdk.until(() -> server.calls(WelvarenEndpoints.ROOT + path).size() >= count);
    }

    /** Presses a dialog's button; an AlertDialog's press arrives through the main looper. */
    private static void press(Dialog dialog, String text) {
        // Fails with the label when no view shows it; idle then runs the press that an AlertDialog
        // posts to the main looper.
        assertTrue(text, Sdk.click(dialog, text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tests take this count before an action and compare it after, since the shared server keeps
     * every call.
     */
    private int calls(String path) {
        return server.calls(WelvarenEndpoints.ROOT + path).size();
    }

    private void guest() throws Exception {
        ((View) field(adapter.mLoginView, "tryButton")).performClick();
    }

    private Dialog latest() {
        // The most recently created dialog, which may already be closed; tests check isShowing
        // before pressing.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void guestRepliesNoticeReplenishNoDeviceAndNoServer() throws Exception {
        adapter.login(activity, listener);
        guest();
        // The first guest login makes a new account; substring(3) strips "ok " to leave its name.
        Sdk.until(() -> heard.size() == 1);
        String name = heard.get(0).substring(3);

        // 206: the account is being deleted; cancel stays on the card, going on restores it and logs in
        LoginEndpoints.ACCOUNTS.get(name).deleting = true;
        adapter.switchUser(activity, listener);
        guest();
        Sdk.until(() -> latest() instanceof AlertDialog && latest().isShowing());
        // Cancelling leaves the player on the card with a toast and no listener call.
        press(latest(), "取消");
        assertEquals("登錄取消", ShadowToast.getTextOfLatestToast());
        assertTrue(adapter.mLoginView.parentLayout.isShown());
        guest();
        Sdk.until(() -> latest() instanceof AlertDialog && latest().isShowing());
        // Going on restores the account and completes the login, the listener's second answer.
        press(latest(), "繼續登入");
        Sdk.until(() -> heard.size() == 2);
        assertEquals("ok " + name, heard.get(1));

        // 3001: the server wants an account made: its message, then the register card
        LoginEndpoints.guestLoginsBeforeAccount = 1;
        adapter.switchUser(activity, listener);
        guest();
        Sdk.until(() -> latest() instanceof AlertDialog && latest().isShowing());
        press(latest(), "確定");
        // Type 2 is the card the message leads to; loginTab returns to the login card so tryButton
        // is shown again.
        assertEquals(2, adapter.mLoginView.getType());
        ((View) field(adapter.mLoginView, "loginTab")).performClick();

        // 2001: no device id; no server: the guest login fails on the card, reported as 103004
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        AppInfo.getInstance().init(activity);
        guest();
        Sdk.until(() -> "無法識別設備".equals(ShadowToast.getTextOfLatestToast()));
        // An unserved path makes the guest request itself fail.
        ServerUrls.sGuestLoginUrl = server.url() + "/nowhere";
        int reports = calls("apm/error");
        guest();
        Sdk.until(() -> "遊客登入失敗".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failure calls the listener: heard keeps its two answers and the card stays
        // shown.
        assertEquals(2, heard.size());
        assertTrue(adapter.mLoginView.parentLayout.isShown());
        Sdk.until(() -> calls("apm/error") > reports);
        PlatformServer.Call report = server.calls(WelvarenEndpoints.ROOT + "apm/error").get(reports);
        assertEquals("103004", report.params().get("error_code"));
    }

    @Test
    public void savedTokenRepliesExpiredAndDeletingShowTheCard() throws Exception {
        // The nanoTime suffix keeps the account new on the shared server.
        LoginEndpoints.Account account = LoginEndpoints.addAccount("saved" + System.nanoTime() + "@example.com", "secret12");
        // A saved account whose token is "expired": login tries it, the server refuses, a toast
        // shows and the card opens with the name filled in.
        activity.getSharedPreferences("welvaren_accounts", 0).edit().putString("users",
                "[{\"name\":\"" + account.name + "\",\"token\":\"expired\"}]").commit();
        adapter.login(activity, listener);
        Sdk.until(() -> "登入已過期，請重新登入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(account.name, adapter.mLoginView.accountPanel.editText.getText().toString());

        // log in, then the account goes into deletion: the next start's token login gets the notice
        adapter.emailLogin(activity, account.name, "secret12", false);
        // A successful login stores a working token for the next start.
        Sdk.until(() -> heard.size() == 1);
        account.deleting = true;
        // This start's token login now meets the deleting account and shows the notice.
        adapter.login(activity, listener);
        Sdk.until(() -> latest() instanceof AlertDialog && latest().isShowing());
        press(latest(), "取消");
        assertEquals("取消登入", ShadowToast.getTextOfLatestToast());
        assertTrue(adapter.mLoginView.parentLayout.isShown());
        // Cancel calls no listener, so heard still holds only the first login.
        assertEquals(1, heard.size());
        // by password the same notice shows; going on restores the account and logs in
        adapter.mLoginView.accountPanel.editText.setText(account.name);
        adapter.mLoginView.passwordPanel.editText.setText("secret12");
        // Presses 登錄 on the most recent dialog, sending the password login that meets the same
        // notice.
        press(latest(), "登錄");
        Sdk.until(() -> latest() instanceof AlertDialog && latest().isShowing());
        press(latest(), "繼續登入");
        Sdk.until(() -> heard.size() == 2);
        assertEquals("ok " + account.name, heard.get(1));
    }

    @Test
    public void theCardWantsTheTermsTickedAndA6To32CharacterPassword() throws Exception {
        // With the terms unticked the card refuses to log in and shows the terms toast before any
        // password check.
        LocalConfigManager.getInstance().setPrivacyChecked(false);
        adapter.login(activity, listener);
        Dialog card = latest();
        int logins = calls("user/login");
        adapter.mLoginView.accountPanel.editText.setText("nobody@example.com");
        adapter.mLoginView.passwordPanel.editText.setText("secret12");
        press(card, "登錄");
        assertEquals("請先閱讀用戶協議和隱私協議，並將其選中", ShadowToast.getTextOfLatestToast());
        ((View) field(adapter.mLoginView, "rememberToggle")).performClick();
        // Empty, 5 and 33 characters each get a refusing toast; the password text is the
        // assertion's message.
        String[][] cases = {{"", "請輸入密碼"}, {"12345", "請輸入6-32位密碼"}, {"x".repeat(33), "請輸入6-32位密碼"}};
        for (String[] c : cases) {
            adapter.mLoginView.passwordPanel.editText.setText(c[0]);
            press(card, "登錄");
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // Runs anything still queued, so a request that had been posted would be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(logins, calls("user/login"));
        // 32 characters is the longest allowed, so this one reaches the server, whose
        // unknown-account reply gives the toast.
        adapter.mLoginView.passwordPanel.editText.setText("x".repeat(32));
        press(card, "登錄");
        Sdk.until(() -> "帳號不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(logins + 1, calls("user/login"));
    }

    @Test
    public void savedAccountsListNewestFirstLogInByTokenAndDelete() throws Exception {
        String first = "first" + System.nanoTime() + "@example.com";
        String second = "second" + System.nanoTime() + "@example.com";
        adapter.login(activity, listener);
        // Registering logs each account in, so both end up saved on this device.
        adapter.emailRegister(activity, first, "secret12");
        Sdk.until(() -> heard.size() == 1);
        adapter.switchUser(activity, listener);
        adapter.emailRegister(activity, second, "secret12");
        Sdk.until(() -> heard.size() == 2);

        adapter.switchUser(activity, listener);
        adapter.mLoginView.accountPanel.dropDownButton.performClick();
        ListView list = field(adapter.mLoginView, "userListView");
        assertEquals(2, list.getAdapter().getCount());
        // Index 1 holds first because the list is newest first, with second at index 0.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(first, ((android.widget.TextView) ((android.view.ViewGroup) row).getChildAt(0)).getText().toString());
        row.performClick();
        assertEquals(first, adapter.mLoginView.accountPanel.editText.getText().toString());
        // A saved account logs in by its token, not its password: one more user/token call.
        int tokens = calls("user/token");
        press(latest(), "登錄");
        Sdk.until(() -> heard.size() == 3);
        assertEquals(tokens + 1, calls("user/token"));
        assertEquals("ok " + first, heard.get(2));

        adapter.switchUser(activity, listener);
        Dialog card = latest();
        adapter.mLoginView.accountPanel.dropDownButton.performClick();
        // After logging in as first it is newest, so row 0 is first; child 1 of a row is its
        // delete button.
        View del = ((android.view.ViewGroup) list(adapter).getAdapter().getView(0, null, list(adapter))).getChildAt(1);
        del.performClick();
        press(latest(), "確定");
        // Only second remains, and the card stays open after the confirm.
        assertEquals(1, adapter.getEmailUserList().size());
        assertEquals(second, adapter.getEmailUserList().get(0).userName);
        assertTrue(card.isShowing());
    }

    private static ListView list(BaseLoginAdapterImpl adapter) throws Exception {
        return field(adapter.mLoginView, "userListView");
    }

    @Test
    public void theTermsGateRefusesWithMinus999OrMinus1000AndAgreeingGoesOn() throws Exception {
        // Makes login and switchUser show the terms dialog before the card.
        WelvarenLocalConfig.sIsShowProtocolView = true;
        adapter.login(activity, listener);
        // Refusing at login answers -999.
        press(latest(), "不同意");
        adapter.login(activity, listener);
        // Cancelling the dialog also answers -999; idle delivers the cancel.
        latest().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        adapter.switchUser(activity, listener);
        // Refusing at switchUser answers -1000.
        press(latest(), "不同意");
        assertEquals(List.of("error -999", "error -999", "error -1000"), heard);

        adapter.login(activity, listener);
        press(latest(), "同意");
        // Agreeing is stored, so the next login shows the card without the terms dialog.
        assertTrue(ProtocolAgreement.isAgreed(activity));
        assertTrue(adapter.mLoginView.parentLayout.isShown());
        adapter.login(activity, listener);
        assertTrue(adapter.mLoginView.parentLayout.isShown());
    }

    private static WebView webView(View root) {
        // Depth-first; returns the first WebView found, or null when none is under root.
        if (root instanceof WebView) return (WebView) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                WebView found = webView(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private WebView twitterPage() {
        // Opens the sign-in dialog, whose WebView loads sTwitterAuthUrl with the client id as its
        // query.
        adapter.platformLogin(activity, "twitter");
        WebView view = webView(latest().getWindow().getDecorView());
        assertEquals(ServerUrls.sTwitterAuthUrl + "?client_id=10001", shadowOf(view).getLastLoadedUrl());
        return view;
    }

    @Test
    public void twitterSignsInOnTheServersPageAndItsCallbackLogsInTheCloseButtonCloses() throws Exception {
        PlatformManager.getInstance().init(activity);
        PlatformManager.getInstance().setPlatformKey("twitter", "yes");
        // The callback scheme carries the client id, welvaren10001 for 10001.
        AppInfo.getInstance().setClientId("10001");
        adapter.login(activity, listener);
        WebView page = twitterPage();
        Dialog web = latest();
        // the player signs in on the page, which sends the browser on to the app's callback URL
        LoginEndpoints.twitterAccount = "bob" + System.nanoTime();
        // Fetches the page the dialog loaded straight from the server, as a browser would after
        // sign-in.
        String html = new String(new URL(shadowOf(page).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The greedy leading .* makes this capture the last url= value, up to the next double
        // quote.
        String callback = html.replaceAll("(?s).*url=([^\"]+)\".*", "$1");
        assertTrue(callback, callback.startsWith("welvaren10001://"));
        // The dialog handles its callback scheme itself, logs in and closes.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback));
        Sdk.until(() -> heard.size() == 1);
        assertEquals("ok " + LoginEndpoints.twitterAccount + "@twitter", heard.get(0));
        assertFalse(web.isShowing());

        adapter.login(activity, listener);
        page = twitterPage();
        web = latest();
        // Three history entries, so Back can go back.
        for (int i = 1; i <= 3; i++) shadowOf(page).pushEntryToHistory(ServerUrls.sTwitterAuthUrl + "/" + i);
        // Down then up is one press of Back: the page steps back once instead of the dialog
        // closing.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(page).getGoBackInvocations()); // one press of Back, one page back
        // 關閉 is the dialog's own close button and closes it.
        assertTrue(Sdk.click(web, "關閉"));
        assertFalse(web.isShowing());
    }

    @Test
    public void theWebDialogEndsOnTheRedirectSiteTheAppleCallbackAndPagesItMustNotShow() throws Exception {
        // Records each outcome of the web dialog, in order.
        List<String> ended = new ArrayList<>();
        WelvarenDialogListener web = new WelvarenDialogListener() {
            @Override
            public void onComplete(Bundle values) {
                ended.add("complete " + values.getString("token"));
            }

            @Override
            public void onWelvarenException(WelvarenException e) {
                ended.add("exception " + e.getErrorCode());
            }

            @Override
            public void onError(DialogError e) {
                ended.add("error");
            }

            @Override
            public void onCancel() {
                ended.add("cancel");
            }
        };
        String site = NetConfig.sRedirectSite;
        // replace changes every "auth" in the URL, not only the last path part.
        String apple = ServerUrls.sAppleAuthUrl.replace("auth", "login_with_token");
        // Seven URLs close the dialog but only five answer: finish_web_pay and market close
        // without a listener call.
        String[] closing = {site + "?token=t1", site + "?error=access_denied", site + "?error=expired&error_code=1200",
                apple + "?token=t2", apple + "#error=user_cancelled_authorize", "welvaren://finish_web_pay",
                "market://details?id=com.example.game"};
        String[] opened = {"https://example.com/other", "http://example.com/more"};
        for (String url : closing) {
            // A new dialog for each URL, since each closing URL dismisses the one before.
            new WebLoginDialog(activity, "about:blank", web).show("web");
            WebView view = webView(latest().getWindow().getDecorView());
            assertTrue(url, shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
            assertFalse(url, latest().isShowing());
            // Closing URLs are never loaded: about:blank stays the last loaded URL.
            assertEquals(url, "about:blank", shadowOf(view).getLastLoadedUrl());
        }
        // t1 and t2 complete, access_denied and the cancelled authorize cancel, and error_code
        // 1200 becomes a WelvarenException with that code.
        assertEquals(List.of("complete t1", "cancel", "exception 1200", "complete t2", "cancel"), ended);
        for (String url : opened) {
            new WebLoginDialog(activity, "about:blank", web).show("web");
            WebView view = webView(latest().getWindow().getDecorView());
            // The return value is not checked; what matters is that the dialog stays open and
            // loads the URL itself.
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
            assertTrue(latest().isShowing());
            assertEquals(url, shadowOf(view).getLastLoadedUrl());
        }
    }
}
