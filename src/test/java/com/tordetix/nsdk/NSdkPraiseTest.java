/*
 * Tests the store-rating guide dialog, reached both through NSdk.commonEvent with
 * STORE_PRAISE_GUIDE and through FNSDK.invoke("storeGuide"). setUp sets open_mock_guide to "yes"
 * for game 10001 on the stub, starts a fresh process, turns both local guide flags on, initialises
 * the SDK and drains the activities started during init. tearDown puts the stub setting back to
 * "no" and both flags back on. guide() raises the dialog and records each answer as code plus msg,
 * while byId and submit find the dialog's views by numeric id or by the submit button's label.
 */
package com.tordetix.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.tordetix.stub.PlatformServer;
import com.tordetix.stub.WelvarenEndpoints;
import com.tordetix.test.Sdk;
import com.welvaren.base.plugin.base.init.config.LocalConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The store-rating guide: NSdk's STORE_PRAISE_GUIDE with the mock guide on, and PraiseManager's rule. */
@RunWith(RobolectricTestRunner.class)
public class NSdkPraiseTest {
    /**
     * Each entry is the answer code and its msg, in the order the guide answered.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        PlatformServer server = PlatformServer.shared();
        // The stub's game config is changed before init, so the SDK is initialised with the mock
        // guide on.
        WelvarenEndpoints.GAMES.get("10001").put("open_mock_guide", "yes");
        Sdk.freshProcess();
        LocalConfigManager.getInstance().setPraiseGuideOpen(true); // a new process starts with both guides on
        LocalConfigManager.getInstance().setMockGuideOpen(true);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Sdk.init(game, server.url());
        while (shadowOf(game).getNextStartedActivity() != null) ; // welvaren init's permission request
    }

    @After
    public void tearDown() throws Exception {
        WelvarenEndpoints.GAMES.get("10001").put("open_mock_guide", "no");
        LocalConfigManager.getInstance().setPraiseGuideOpen(true);
        LocalConfigManager.getInstance().setMockGuideOpen(true);
    }

    /**
     * The test fails at once unless a visible dialog appears, so callers can click into it
     * directly.
     */
    private Dialog guide() throws Exception {
        NSdk.getInstance().commonEvent(game, CommonEvent.STORE_PRAISE_GUIDE, new HashMap<>(),
                (code, result) -> heard.add(code + " " + result.get("msg")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * In these tests, id 10002 holds the app's label and id 10003 is the group whose children are
     * the star buttons.
     */
    private static View byId(Dialog dialog, int id) {
        return dialog.getWindow().getDecorView().findViewById(id);
    }

    /**
     * A depth-first search that returns the first Button labelled 提交, or null if none is found.
     */
    private static Button submit(View root) {
        if (root instanceof Button && "提交".contentEquals(((Button) root).getText())) return (Button) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            Button found = submit(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void fiveStarsOpenTheStoreListingAndLaterClosesTheGuide() throws Exception {
        Dialog dialog = guide();
        // The title shows the app's label, "Example Game" here.
        assertEquals("Example Game", ((TextView) byId(dialog, 10002)).getText().toString()); // the app's label
        Button submit = submit(dialog.getWindow().getDecorView());
        // Submit stays disabled until a star is picked.
        assertFalse(submit.isEnabled());
        ((ViewGroup) byId(dialog, 10003)).getChildAt(4).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Five stars open the store listing for this app's package and close the dialog, and the
        // answer is 0 with 跳转成功.
        assertEquals("market://details?id=" + game.getPackageName(), store.getDataString());
        assertEquals("0 跳转成功", heard.get(0));

        dialog = guide();
        // Pressing 以後再說 closes the dialog without starting any activity and answers 1 with 跳转失败.
        assertTrue(Sdk.click(dialog, "以後再說"));
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("1 跳转失败", heard.get(1));
    }

    @Test
    public void aRatingBelowTheLimitIsOnlyRecordedAndTheFlagsDecideTheGuide() throws Exception {
        List<Integer> codes = new ArrayList<>();
        FNParam limit = new FNParam();
        // hw_param_limitRate 4 sets the lowest rating that still leads on to the store.
        limit.put("hw_param_limitRate", "4");
        FNSDK.invoke("storeGuide", limit, (code, msg, params) -> codes.add(code));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) byId(dialog, 10003)).getChildAt(2).performClick();
        submit(dialog.getWindow().getDecorView()).performClick();
        assertEquals(List.of(1), codes);
        assertNull(shadowOf(game).getNextStartedActivity());
        // A rating below the limit only answers 1 and saves "3" under rating in the
        // welvaren_praise preferences.
        assertEquals("3", game.getSharedPreferences("welvaren_praise", Context.MODE_PRIVATE).getString("rating", null));

        LocalConfigManager.getInstance().setMockGuideOpen(false); // as the game config's open_mock_guide "no"
        // With the mock guide off, the same call opens the store listing and also answers 1.
        FNSDK.invoke("storeGuide", limit, (code, msg, params) -> codes.add(code));
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
        LocalConfigManager.getInstance().setPraiseGuideOpen(false);
        // With the praise guide off, the call answers -1 and starts nothing.
        FNSDK.invoke("storeGuide", limit, (code, msg, params) -> codes.add(code));
        assertEquals(List.of(1, 1, -1), codes);
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
