/*
 * Checks the JSON that EvtData sends through UnityPlayer: one EvtData object is reset and fired
 * several times, and each message carries module, evt, status, msg, private1 and a data object
 * holding only the values put since the last reset.
 */
package com.yh.commonutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvtDataTest {

    @Test
    public void firedEventsCarryTheirOwnTypedValuesOnlyAndStatusOneForSuccess() throws Exception {
        // UnityPlayer.messages is static and collects every send, so it is cleared to make indexes
        // 0 to 2 this test's three events.
        UnityPlayer.messages.clear();
        EvtData evt = new EvtData(1000);
        evt.reset(1002, 0, "denied");
        evt.setPrivate1(-1);
        evt.putInt("i", 7);
        evt.putLong("l", 1L << 40);
        evt.putBoolean("b", true);
        evt.putString("s", "x");
        evt.fire();
        // reset with only an event id gives status 1, an empty msg and private1 0, and drops the
        // earlier data.
        evt.reset(1003);
        evt.putString("sid", "s1");
        evt.fire();
        // fire(20, -2, null) sends status -2 and turns the null msg into an empty string; its data
        // lacks the sid put before the previous fire.
        evt.fire(20, -2, null);

        JSONObject first = sent(0), second = sent(1), third = sent(2);
        // 1L << 40 is 1099511627776 and stays exact as a JSON long.
        assertEquals("{\"module\":1000,\"evt\":1002,\"status\":0,\"msg\":\"denied\",\"private1\":-1,"
                + "\"data\":{\"i\":7,\"l\":1099511627776,\"b\":true,\"s\":\"x\"}}", first.toString());
        assertEquals("{\"module\":1000,\"evt\":1003,\"status\":1,\"msg\":\"\",\"private1\":0,\"data\":{\"sid\":\"s1\"}}",
                second.toString());
        assertEquals(-2, third.getInt("status"));
        assertEquals("", third.getString("msg"));
        assertFalse(third.getJSONObject("data").has("sid"));
    }

    private static JSONObject sent(int i) throws Exception {
        String[] m = UnityPlayer.messages.get(i);
        // Every message goes to RECEIVER's RECEIVER_METHOD; the third element is the JSON payload.
        assertEquals(EvtData.RECEIVER + "." + EvtData.RECEIVER_METHOD, m[0] + "." + m[1]);
        return new JSONObject(m[2]);
    }
}
