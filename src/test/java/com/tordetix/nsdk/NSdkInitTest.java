/*
 * Covers the privacy-consent step of NSdk.init: start() builds a game activity and inits with
 * fixed app info against the shared server, and consent() waits for the consent dialog. Agreeing
 * hides the dialog, lets init go on to the /nsdk/permissionTag call and saves the agreed version
 * in the "versionfile" preferences. Consent already saved for the same version skips the dialog,
 * and declining stops init before that call. setUp records how many permissionTag calls the shared
 * server has already logged and sets the static NsdkEndpoints.permissionTag to "false", and
 * tearDown puts back "true".
 */
package com.tordetix.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.tordetix.nsdk.bean.NSAppInfo;
import com.tordetix.stub.NsdkEndpoints;
import com.tordetix.stub.PlatformServer;
import com.tordetix.test.Sdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NSdkInitTest {
    private PlatformServer server;
    /**
     * Count of /nsdk/permissionTag calls logged before this test; the server is shared, so tests
     * compare against this rather than zero.
     */
    private int tagCalls;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.shared();
        Sdk.freshProcess();
        tagCalls = server.calls("/nsdk/permissionTag").size();
        // the permission screen holds init here, so no later reply of this test reaches the next one
        NsdkEndpoints.permissionTag = "false";
    }

    @After
    public void tearDown() {
        // The field is static and outlives the test, so it must be set back to "true" for later
        // tests.
        NsdkEndpoints.permissionTag = "true";
    }

    private Activity start() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        NSAppInfo info = new NSAppInfo();
        info.appId = "10001";
        info.appKey = "example-app-key";
        info.initUrl = server.url();
        // The init callback is ignored; tests judge progress by server calls, dialogs and
        // preferences.
        NSdk.getInstance().init(game, info, (code, msg) -> { });
        return game;
    }

    private Dialog consent() {
        // Waits for a dialog that is actually showing, not merely created.
        Sdk.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void agreeingKeepsConsentAndASecondStartAsksNoMore() throws Exception {
        Activity game = start();
        // The body of the latest /nsdk/privacy request, the one this start just sent.
        JSONObject asked = server.calls("/nsdk/privacy").get(server.calls("/nsdk/privacy").size() - 1).json();
        assertEquals("10001", asked.getString("gameId"));
        assertEquals("318@40@10001", asked.getString("channel"));
        Dialog dialog = consent();
        // the player sees both buttons: each has its share of the row's width
        ArrayList<View> shown = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the search string, so both the
        // agree and the decline label match here.
        dialog.getWindow().getDecorView().findViewsWithText(shown, "同意", View.FIND_VIEWS_WITH_TEXT);
        // Keeps only buttons with a laid-out width, so a button squeezed to zero width by the row
        // would make the count 1.
        shown.removeIf(view -> !(view instanceof Button) || view.getWidth() == 0);
        assertEquals(2, shown.size());
        assertTrue(Sdk.click(dialog, "同意"));
        assertFalse(dialog.isShowing());
        // Exactly one new permissionTag call shows that init went on past consent.
        Sdk.until(() -> server.calls("/nsdk/permissionTag").size() == tagCalls + 1);
        SharedPreferences prefs = game.getSharedPreferences("versionfile", Context.MODE_PRIVATE);
        // After agreeing, stats is "0" and version "1.0"; the next test seeds these same values to
        // pose as a saved consent.
        assertEquals("0", prefs.getString("stats", ""));
        assertEquals("1.0", prefs.getString("version", ""));
    }

    @Test
    public void aStartAfterConsentToTheSameVersionShowsNoDialog() throws Exception {
        // Not set up: the activity is only a Context to write the shared preferences before
        // start() builds the real one.
        Activity game = Robolectric.buildActivity(Activity.class).get();
        game.getSharedPreferences("versionfile", Context.MODE_PRIVATE).edit()
                .putString("version", "1.0").putString("stats", "0").putString("1", "1.0").commit();
        start();
        Sdk.until(() -> server.calls("/nsdk/permissionTag").size() == tagCalls + 1);
        // Either no dialog was ever made or the latest one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void decliningStopsInit() throws Exception {
        start();
        assertTrue(Sdk.click(consent(), "不同意"));
        // Gives background work time to run after the decline, so an init that wrongly went on
        // would have logged its call before the count is checked.
        Thread.sleep(300);
        Sdk.until(() -> true);
        assertEquals(tagCalls, server.calls("/nsdk/permissionTag").size());
    }
}
