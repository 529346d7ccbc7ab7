/*
 * Drives UnionAd's static ad calls as a game would, and checks the events that come back to Unity
 * through UnityPlayer.messages. setUp clears the ad plugin's private init and load flags and the
 * recorded messages and actions, then gives UnityPlayer a started activity. events() reduces the
 * messages to "evt:status:msg" strings for module 1, so each test compares the whole sequence at
 * once.
 */
package com.yh.nad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.fnadv.FnAdv;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.tordetix.test.Sdk;
import com.unity3d.player.UnityPlayer;
import com.yh.commonutil.EvtData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The ad jobs as a Unity game runs them: UnionAd's static calls through the FN layer to the ad plugin stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UnionAdTest {

    @Before
    public void setUp() throws Exception {
        // The ad plugin's state outlives a test in Robolectric's sandbox: start as a fresh process.
        for (String name : new String[]{"inited", "loaded"}) {
            // Both flags are private statics, so reflection is needed to clear them; left set, a
            // test would start already inited or with a video loaded.
            Field f = FnAdv.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, false);
        }
        UnityPlayer.messages.clear();
        FnAdv.actions.clear();
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initLoadAndShowAnswerOneTwoSixAndFourAndShowWithoutAVideoAnswersEleven() throws Exception {
        UnionAd.loadAd("{}");
        UnionAd.showAd("{}");
        UnionAd.init("");
        UnionAd.loadAd("{}");
        UnionAd.showAd("{}");
        // The plugin opens the dialog on the UI thread after showAd returns, so the test waits for
        // it instead of reading it at once.
        Sdk.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(Sdk.click(video, "Close"));
        // Closing adds 6 and then 4 to the four earlier events, so waiting for six keeps the last
        // showAd from running before the close is reported.
        Sdk.until(() -> events().size() == 6);
        UnionAd.showAd("{}");

        assertEquals("2:-1:ad not inited, 11:-1:ad not inited, 1:1:, 2:1:, 6:1:video watched, 4:1:, 11:-1:no video loaded",
                String.join(", ", events()));
    }

    @Test
    public void logActionPassesTheActionToTheAdLayer() {
        assertTrue(FNSDK.isSupport("fnadv_logAction"));
        UnionAd.logAction("{\"ActionType\":\"START_APP\"}");
        assertEquals("[START_APP]", FnAdv.actions.toString());
        assertTrue(events().isEmpty());
    }

    /** The ad events (module 1) that reached Unity, as "evt:status:msg". */
    private static List<String> events() {
        List<String> found = new ArrayList<>();
        for (String[] m : UnityPlayer.messages) {
            JSONObject json;
            try {
                json = new JSONObject(m[2]);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Every message must parse as JSON, even one for another receiver, or the test fails.
            if (m[0].equals(EvtData.RECEIVER) && json.optInt("module") == 1) {
                found.add(json.optInt("evt") + ":" + json.optInt("status") + ":" + json.optString("msg"));
            }
        }
        return found;
    }
}
