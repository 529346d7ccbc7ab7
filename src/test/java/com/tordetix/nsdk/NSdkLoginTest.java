/*
 * Covers NSdk's login, account switch and logout, plus the login-screen flows behind them. start()
 * models a launch of the game: a fresh process, a cleared login adapter singleton, a new activity,
 * an init against the shared server and a switch listener. Tests call it again mid-test to model a
 * next launch while server accounts persist. The game's answers from login() and the switch
 * listener go into one list, heard, in arrival order, and lastHeard(n) waits for the nth entry.
 * Tests drive the dialogs with Sdk.fill, Sdk.click and the views read out through Sdk.field, then
 * compare what the game heard with the calls the server logged. tearDown undoes the static
 * endpoint and UI settings a test may change.
 */
package com.tordetix.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.tordetix.test.Sdk.field;
import static com.tordetix.test.Sdk.fill;
import static com.tordetix.test.Sdk.loginScreen;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.tordetix.nsdk.bean.NSRoleInfo;
import com.tordetix.stub.DataSdkEndpoints;
import com.tordetix.stub.LoginEndpoints;
import com.tordetix.stub.NsdkAppEndpoints;
import com.tordetix.stub.PlatformServer;
import com.tordetix.stub.WelvarenEndpoints;
import com.tordetix.test.Sdk;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.social.PlatformManager;
import com.welvaren.plugin.base.login.email.EmailLoginView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** NSdk.login (and switch, logout) through the channel and the FN layer to the welvaren login screens and back. */
@RunWith(RobolectricTestRunner.class)
public class NSdkLoginTest {
    private PlatformServer server;
    /** What the game heard: "code uid sid" for logins, "code" for switch/logout. */
    private final List<String> heard = new ArrayList<>();
    private Activity game;
    /**
     * Static, so numbering goes on across test instances in the JVM; newEmail() adds nanoTime on
     * top, keeping every address unique against the server's account map.
     */
    private static int emails;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.shared();
        // Every test starts logged out with init done; tests that need a second launch call
        // start() again.
        start();
    }

    @After
    public void tearDown() throws Exception {
        // Resets static server settings that single tests change, so the next test sees the
        // defaults: no notices, no closed games, UI style "1" and game 10001 with Facebook off and
        // VK on.
        LoginEndpoints.NOTICES.clear();
        NsdkAppEndpoints.closeGames = "";
        WelvarenLocalConfig.sUniversalUIStyle = "1";
        WelvarenEndpoints.GAMES.get("10001").put("fb_app_id", "no").put("open_vk_login", "yes");
    }

    /** A start of the game: init up to 10 (the player agrees to the consent dialog). */
    private void start() throws Exception {
        Sdk.freshProcess();
        // Clears the static adapter singleton, so the new launch does not keep the previous
        // launch's adapter object in that field.
        Field adapter = BaseLoginAdapterImpl.class.getDeclaredField("sInstance");
        adapter.setAccessible(true);
        adapter.set(null, null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Sdk.init(game, server.url());
        // Switch and logout answers add only their code, e.g. "60", to the same list as the
        // logins.
        NSdk.getInstance().setAccountSwitchListener((code, msg) -> heard.add(code + ""));
    }

    private void login() throws Exception {
        // A login adds "code uid sid"; a failed one reads "21 null null" because the result's uid
        // and sid are null.
        NSdk.getInstance().login(game, (code, result) -> heard.add(code + " " + result.uid + " " + result.sid));
    }

    /** A new email account that the player logs in on the card; the game has heard its login. */
    private LoginEndpoints.Account loggedIn() throws Exception {
        // The account exists on the server before the card is filled, so the login can succeed.
        LoginEndpoints.Account account = LoginEndpoints.addAccount(newEmail(), "secret12");
        login();
        fill(account.name, "secret12");
        Sdk.click(ShadowDialog.getLatestDialog(), "登錄");
        // Waits for the first entry only, so loggedIn() must run while heard is still empty.
        lastHeard(1);
        return account;
    }

    /**
     * Returns entry number size counted from 1, e.g. lastHeard(2) waits for two entries and
     * returns heard.get(1), even if more came later.
     */
    private String lastHeard(int size) {
        Sdk.until(() -> heard.size() >= size);
        return heard.get(size - 1);
    }

    private static String newEmail() {
        // E.g. the third call gives "player3" followed by the nanosecond clock, then
        // "@example.com".
        return "player" + (++emails) + System.nanoTime() + "@example.com";
    }

    @Test
    public void emailLoginShowsTheCardAndAnswers20WithTheCheckedSession() throws Exception {
        LoginEndpoints.Account account = LoginEndpoints.addAccount(newEmail(), "secret12");
        // Game 10001 is named, but not last, in the list the update check returns; the role step
        // at the end of this test depends on that.
        NsdkAppEndpoints.closeGames = "10001|20002";
        // Baseline, so the check below proves this login made exactly one update call.
        int updates = server.calls("/nsdk/update").size();
        login();
        EmailLoginView card = loginScreen("mLoginView");
        // the update check answered "no update" before the card showed
        assertEquals(updates + 1, server.calls("/nsdk/update").size());
        // The field name is the assertion message, so a hidden view is named in the failure.
        for (String name : new String[]{"loginTab", "registerTab", "termsText", "tryButton", "rememberToggle"}) {
            assertEquals(name, View.VISIBLE, ((View) field(card, name)).getVisibility());
        }
        assertTrue(card.accountPanel.rootView.isShown() && card.passwordPanel.rootView.isShown());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Baseline for the welvaren login call count, checked after the card is submitted.
        int logins = server.calls(WelvarenEndpoints.ROOT + "user/login").size();

        fill(account.name, "secret12");
        assertTrue(Sdk.click(dialog, "登錄"));
        // "20 uid sid" splits into code, uid and session id.
        String[] result = lastHeard(1).split(" ");
        assertEquals(logins + 1, server.calls(WelvarenEndpoints.ROOT + "user/login").size());
        assertEquals("20", result[0]);
        assertEquals(account.uid, result[1]);
        PlatformServer.Call check = server.calls("/nsdk/login").get(server.calls("/nsdk/login").size() - 1);
        // The sid the game heard is the one the SDK sent to /nsdk/login for checking.
        assertEquals(result[2], check.json().getString("sid"));
        assertFalse(dialog.isShowing());

        // the role enters the game: the data SDK starts as for a game the update check named (before the list's last)
        NSRoleInfo role = new NSRoleInfo();
        role.uid = result[1];
        // dataType "1" is the role-info kind this test submits; the data SDK's init report follows
        // from it.
        role.dataType = "1";
        // Cleared first, so the init report checked below can only come from this submit.
        DataSdkEndpoints.REPORTS.clear();
        NSdk.getInstance().submitGameInfo(game, role);
        Sdk.until(() -> DataSdkEndpoints.REPORTS.containsKey("init"));
        // updateType is 0 for this game.
        assertEquals(0, DataSdkEndpoints.REPORTS.get("init").get(0).getInt("updateType"));
    }

    @Test
    public void registerANewEmailThenSwitchToAGuest() throws Exception {
        String email = newEmail();
        login();
        // Blank fields bring up the card before the tab switch; the dialog is the latest one
        // shown.
        fill("", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Sdk.click(dialog, "會員註冊"));
        fill(email, "newpass1");
        assertTrue(Sdk.click(dialog, "確認註冊"));
        String registered = lastHeard(1);
        // The sid is unknown in advance, so only the text before the last space, "20 uid", is
        // compared.
        assertEquals("20 " + LoginEndpoints.ACCOUNTS.get(email).uid, registered.substring(0, registered.lastIndexOf(' ')));

        // accountSwitch: the channel's switchUser logs out and shows the card; the guest button logs in
        NSdk.getInstance().accountSwitch(game);
        EmailLoginView card = fill("", "");
        ((View) field(card, "tryButton")).performClick();
        // Entry 2 is the logout half of the switch, heard by the switch listener.
        assertEquals("60", lastHeard(2));
        String[] guest = lastHeard(3).split(" ");
        assertEquals("20", guest[0]);
        // The guest login made a new server account whose name starts with "Guest".
        assertTrue(LoginEndpoints.ACCOUNTS.values().stream().anyMatch(a -> a.uid.equals(guest[1]) && a.name.startsWith("Guest")));
    }

    @Test
    public void nextStartLogsInByTokenAndTheWelcomeBackPanelShowsTheUser() throws Exception {
        LoginEndpoints.Account account = loggedIn();

        // Second launch: heard still holds the first login, so the token login becomes entry 2.
        start();
        int tokenLogins = server.calls(WelvarenEndpoints.ROOT + "user/token").size();
        login();
        // Waits for the dialog and for a new token-login call, so the welcome panel has the user's
        // data.
        Sdk.until(() -> ShadowDialog.getLatestDialog().isShowing() && server.calls(WelvarenEndpoints.ROOT + "user/token").size() > tokenLogins);
        Object panel = loginScreen("mWelcomeView");
        // The panel shows a greeting line, a newline, then the account name.
        assertEquals("歡迎回來\n" + account.name, ((TextView) field(panel, "userNameView")).getText().toString());
        assertTrue(Sdk.click(ShadowDialog.getLatestDialog(), "繼續遊戲"));
        String again = lastHeard(2);
        assertEquals("20 " + account.uid, again.substring(0, again.lastIndexOf(' ')));
    }

    /** A guest's next start shows the welcome-back panel with a header, whose switch label brings the login card. */
    @Test
    public void aGuestsWelcomeBackHeaderSwitchesToTheCard() throws Exception {
        login();
        ((View) field(fill("", ""), "tryButton")).performClick();
        // Waits for the guest login before the second launch, so the guest is what the next start
        // remembers.
        lastHeard(1);
        start();
        login();
        ((View) field(loginScreen("mWelcomeView"), "switchLabel")).performClick();
        EmailLoginView card = loginScreen("mLoginView");
        // The card's layout must be shown, not just created, after the switch label is clicked.
        Sdk.until(() -> card.parentLayout.isShown());
    }

    /** Logs the account in by its saved token: the welcome-back panel, continue. */
    private void loginAgain() throws Exception {
        // Meant for an account logged in before; with a validation code asked, another code dialog
        // follows.
        login();
        loginScreen("mWelcomeView");
        Sdk.click(ShadowDialog.getLatestDialog(), "繼續遊戲");
    }

    private Dialog codeDialog(int asked) {
        // Waits until at least asked /nsdk/login checks happened and the top dialog is the code
        // dialog.
        Sdk.until(() -> server.calls("/nsdk/login").size() >= asked && ShadowDialog.getLatestDialog() instanceof ValidateCodeDialog);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search for the first TextView, EditText excluded so typed input never counts,
     * whose whole text is exactly four digits; null when none is found.
     */
    private static String shownCode(View root) {
        if (root instanceof TextView && !(root instanceof android.widget.EditText)
                && ((TextView) root).getText().toString().matches("\\d{4}")) {
            return ((TextView) root).getText().toString();
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                String code = shownCode(((android.view.ViewGroup) root).getChildAt(i));
                if (code != null) return code;
            }
        }
        return null;
    }

    /**
     * Depth-first search returning the first EditText, the field the code is typed into; null when
     * none.
     */
    private static TextView input(View root) {
        if (root instanceof android.widget.EditText) return (TextView) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView found = input(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theAccountServerAsksForAValidationCode() throws Exception {
        LoginEndpoints.Account account = LoginEndpoints.addAccount(newEmail(), "secret12");
        // The server will ask this account for a validation code at each login check.
        account.askCode = true;
        // Each login adds one /nsdk/login call, so the code dialogs below are awaited at asked +
        // 1, + 2 and + 3.
        int asked = server.calls("/nsdk/login").size();
        login();
        fill(account.name, "secret12");
        Sdk.click(ShadowDialog.getLatestDialog(), "登錄");
        Dialog dialog = codeDialog(asked + 1);
        String first = shownCode(dialog.getWindow().getDecorView());
        // refresh until the server hands a different code (a few tries: it picks each code at random)
        String code = first;
        // At most five refreshes; the loop ends as soon as the shown code differs, and five
        // repeats would fail the assertion below.
        for (int tries = 0; tries < 5 && code.equals(first); tries++) {
            int reloads = server.calls("/nsdk/reloadCode").size();
            Sdk.click(dialog, "刷新");
            Sdk.until(() -> server.calls("/nsdk/reloadCode").size() > reloads);
            // Lets the dialog show the new code before it is read.
            Sdk.until(() -> true);
            code = shownCode(dialog.getWindow().getDecorView());
        }
        assertFalse(code.equals(first));
        // Typing the old, replaced code is a wrong answer, which must fail with 21.
        input(dialog.getWindow().getDecorView()).setText(first);
        Sdk.click(dialog, "提交");
        assertEquals("21 null null", lastHeard(1));
        assertFalse(dialog.isShowing());

        // The token login checks again and the server asks once more, so a second code dialog
        // appears.
        loginAgain();
        dialog = codeDialog(asked + 2);
        // The code currently shown is the right answer, giving 20 and the account's uid.
        input(dialog.getWindow().getDecorView()).setText(shownCode(dialog.getWindow().getDecorView()));
        Sdk.click(dialog, "提交");
        String right = lastHeard(2);
        assertEquals("20 " + account.uid, right.substring(0, right.lastIndexOf(' ')));

        loginAgain();
        dialog = codeDialog(asked + 3);
        // Cancelling the dialog also fails the login with 21 and closes it.
        Sdk.click(dialog, "取消");
        assertEquals("21 null null", lastHeard(3));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logoutConfirmsInLogoutViewAndTheNextLoginShowsTheCard() throws Exception {
        LoginEndpoints.Account account = loggedIn();

        // Logout only shows a confirm dialog; nothing is heard until it is confirmed.
        NSdk.getInstance().logout(game);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Sdk.click(confirm, "確認登出"));
        // The confirmed logout reaches the game through the switch listener as "60".
        assertEquals("60", lastHeard(2));
        assertEquals(null, BaseLoginAdapterImpl.getInstance().getUserInfo());

        login();
        // The card comes back with the logged-out account's name already in the account field.
        assertEquals(account.name, ((EmailLoginView) loginScreen("mLoginView")).accountPanel.editText.getText().toString());
    }

    @Test
    public void aLoginNoticeShowsBeforeTheAccountCheck() throws Exception {
        // A notice set for game 10001 on the login server.
        LoginEndpoints.NOTICES.put("10001", "服务器维护中，请稍后再试");
        LoginEndpoints.Account account = LoginEndpoints.addAccount(newEmail(), "secret12");
        int checks = server.calls("/nsdk/login").size();
        login();
        fill(account.name, "secret12");
        Sdk.click(ShadowDialog.getLatestDialog(), "登錄");
        // The notice shows as an AlertDialog after the credentials are sent.
        Sdk.until(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        assertTrue(Sdk.click(ShadowDialog.getLatestDialog(), "确认"));
        // the notice stops the login: no account check, nothing heard
        assertEquals(checks, server.calls("/nsdk/login").size());
        // The notice ended the login without any answer to the game.
        assertTrue(heard.isEmpty());
    }

    @Test
    @Config(qualifiers = "ru")
    public void theSocialPanelShowsTheEnabledPlatformsStaysOnCancelAndInRussianFacebookSignsIn() throws Exception {
        // Facebook gets an app id and VK is turned off; start() runs again so init reads this game
        // config.
        WelvarenEndpoints.GAMES.get("10001").put("fb_app_id", "fb-app-1").put("open_vk_login", "no");
        start();
        // Waits until init has applied the config and Facebook counts as enabled.
        Sdk.until(() -> PlatformManager.getInstance().isPlatformEnabled("facebook"));
        // Style "2" makes login open the social panel checked below.
        WelvarenLocalConfig.sUniversalUIStyle = "2";
        login();
        Object panel = loginScreen("mSocialView");
        View google = field(panel, "googleButton");
        assertEquals(View.VISIBLE, google.getVisibility());
        assertEquals(View.VISIBLE, ((View) field(panel, "facebookButton")).getVisibility());
        assertEquals(View.GONE, ((View) field(panel, "appleButton")).getVisibility());
        // The Huawei button is not attached to any layout at all, unlike Apple's, which is only
        // gone.
        assertEquals(null, ((View) field(panel, "huaweiButton")).getParent());
        ((View) field(panel, "checkBox")).performClick();

        // the player cancels Google's sign-in: the panel stays, the game hears nothing
        GoogleSignIn.ACCOUNT = null;
        // Baseline, so exactly one third-party login is counted after the Facebook sign-in.
        int logins = server.calls(WelvarenEndpoints.ROOT + "user/third/login").size();
        // With no Google account set, the sign-in is cancelled.
        google.performClick();
        // Lets the cancel run its course before the panel and heard are checked.
        Sdk.until(() -> true);
        assertTrue(google.isShown());
        assertTrue(heard.isEmpty());

        // the device is in ru, where the language rule lists VK instead of Facebook: Facebook's button signs in all the same
        LoginManager.ACCOUNT = "alice" + System.nanoTime();
        ((View) field(panel, "facebookButton")).performClick();
        // The Facebook sign-in answers the game as "20 uid sid".
        String[] result = lastHeard(1).split(" ");
        assertEquals(logins + 1, server.calls(WelvarenEndpoints.ROOT + "user/third/login").size());
        assertEquals("20", result[0]);
        // The server keeps the Facebook account under the signed-in name plus "@facebook".
        assertEquals(LoginEndpoints.ACCOUNTS.get(LoginManager.ACCOUNT + "@facebook").uid, result[1]);
        // Static; cleared so later tests do not sign in to Facebook.
        LoginManager.ACCOUNT = null;
    }

    @Test
    public void aGuestBindsToAnEmailAndTheGameHears0WithTheBoundName() throws Exception {
        login();
        ((View) field(fill("", ""), "tryButton")).performClick();
        // The guest's uid, which the bound email account must keep.
        String guest = lastHeard(1).split(" ")[1];
        List<String> events = new ArrayList<>();
        // BIND_TEMP_ACCOUNT takes no params; its callback records code, userName and suid.
        NSdk.getInstance().commonEvent(game, CommonEvent.BIND_TEMP_ACCOUNT, new HashMap<>(),
                (code, map) -> events.add(code + " " + map.get("userName") + " " + map.get("suid")));
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        Object welcome = field(BaseLoginAdapterImpl.getInstance(), "mWelcomeView");
        android.widget.ListView rows = field(welcome, "accountList");
        // Row 0 of the welcome view's account list is the email option, which opens the card.
        rows.getAdapter().getView(0, null, rows).performClick();   // the email row
        String email = newEmail();
        EmailLoginView card = fill(email, "bindpass1");
        Sdk.until(() -> card.parentLayout.isShown());
        // Registers the email and binds it to the logged-in guest in one step.
        assertTrue(Sdk.click(panel, "註冊並綁定"));
        Sdk.until(() -> !events.isEmpty());
        // Code 0 with the new email and, as suid, the guest's uid.
        assertEquals("0 " + email + " " + guest, events.get(0));
        assertFalse(panel.isShowing());
        // The server's new email account has the guest's uid, not a new one.
        assertEquals(guest, LoginEndpoints.ACCOUNTS.get(email).uid);
        assertEquals(email, BaseLoginAdapterImpl.getInstance().getEmailUserList().get(0).userName);
        // Only the bound email is saved, one entry.
        assertEquals(1, BaseLoginAdapterImpl.getInstance().getEmailUserList().size());
    }

    @Test
    public void deletingTheAccountAnswers1AndItsSavedEntryGoes() throws Exception {
        LoginEndpoints.Account account = loggedIn();
        assertEquals(account.name, BaseLoginAdapterImpl.getInstance().getEmailUserList().get(0).userName);
        List<Integer> codes = new ArrayList<>();
        // The delete call takes no params; its callback gets code, message and params.
        FNSDK.invoke("hw_api_deleteAccount", null, (code, msg, params) -> codes.add(code));
        Sdk.until(() -> !codes.isEmpty());
        // A single answer, code 1, for a successful delete.
        assertEquals(List.of(1), codes);
        assertTrue(BaseLoginAdapterImpl.getInstance().getEmailUserList().isEmpty());
        assertTrue(account.deleting);
        // The deleted account is also logged out locally.
        assertEquals(null, BaseLoginAdapterImpl.getInstance().getUserInfo());
    }

    @Test
    public void thePasswordChangeAnswers1AndAWrongOldPasswordMinus1() throws Exception {
        LoginEndpoints.Account account = loggedIn();
        List<Integer> codes = new ArrayList<>();
        // Wrong password first: the right one would change the password and make the other order
        // invalid.
        for (String old : new String[]{"wrong123", "secret12"}) {
            FNParam change = new FNParam();
            change.put("hw_param_password", old);
            change.put("hw_param_newPassword", "newpass9");
            FNSDK.invoke("hw_api_changePassword", change, (code, msg, params) -> codes.add(code));
            // Waits for one answer after the wrong try and two after the right one.
            Sdk.until(() -> codes.size() == (old.equals("wrong123") ? 1 : 2));
        }
        // -1 for the wrong old password, 1 for the change.
        assertEquals(List.of(-1, 1), codes);
        assertEquals("newpass9", account.password);
    }
}
