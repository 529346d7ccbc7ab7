/*
 * Drives FNSDKCocos under Robolectric and reads its answers from the JS strings the Cocos bridge
 * records in evaluated. setUp clears that list before init, so each test starts with init's answer
 * as the only entry, and lastAnswer unwraps the newest string. The first test separates answers
 * returned at once from answers sent later and checks unsupported API names. The second checks how
 * FNParam turns JSON values into text, and how a login answer comes back as JSON.
 */
package com.lanvelor.fnsdk.cocos.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.welvaren.base.plugin.base.Region;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** A Cocos game's calls through FNSDKCocos to the FN layer, and the answers the Cocos engine gets as JS. */
@RunWith(RobolectricTestRunner.class)
public class FNSDKCocosTest {

    @Before
    public void setUp() {
        FNParam param = new FNParam();
        param.putObj("activity", Robolectric.buildActivity(Activity.class).setup().get());
        // Cleared before init, so the counts in the tests start from init's own answer.
        CocosJavascriptJavaBridge.evaluated.clear();
        FNSDKCocos.init(param, null);
    }

    /** The answer in the last JS the engine evaluated: FNSDKCocos.onBack("<json>"). */
    private static JSONObject lastAnswer() throws Exception {
        String js = CocosJavascriptJavaBridge.evaluated.get(CocosJavascriptJavaBridge.evaluated.size() - 1);
        assertTrue(js, js.startsWith("FNSDKCocos.onBack(") && js.endsWith(")"));
        // 18 is the length of "FNSDKCocos.onBack(", so the substring is the quoted JSON literal.
        // Wrapping it in brackets lets JSONArray undo the JS string escaping before the inner text
        // is parsed as an object.
        return new JSONObject(new JSONArray("[" + js.substring(18, js.length() - 1) + "]").getString(0));
    }

    @Test
    public void initAnswersAsJsAndInvokeReachesTheFnLayer() throws Exception {
        // After setUp, only init's answer has been evaluated.
        assertEquals(1, CocosJavascriptJavaBridge.evaluated.size());
        assertEquals("init", lastAnswer().getString("_api_"));
        assertEquals(1, lastAnswer().getInt("code"));

        // an answer that comes at once is returned as well as sent; a later one only sent
        JSONObject now = new JSONObject(FNSDKCocos.invoke("{\"_api_\":\"init\",\"region\":\"kr\"}"));
        assertEquals(1, now.getInt("code"));
        // An init through invoke answers at once: the same JSON is returned and also evaluated.
        assertEquals(now.toString(), lastAnswer().toString());
        assertEquals("kr", Region.getRegion());
        // setCallbackLoginState answers later through its listener, so invoke returns an empty
        // string.
        assertEquals("", FNSDKCocos.invoke("setCallbackLoginState", "{}"));

        assertTrue(FNSDKCocos.isSupport("setCallbackLoginState"));
        assertFalse(FNSDKCocos.isSupport("noSuchApi"));
        assertEquals("", FNSDKCocos.invoke("noSuchApi", "{}"));
        assertEquals("", FNSDKCocos.invoke("{\"_api_\":\"noSuchApi\"}"));
        // The two entries are setUp's init and the immediate init. The deferred call and the
        // unknown APIs added none.
        assertEquals(2, CocosJavascriptJavaBridge.evaluated.size());
    }

    @Test
    public void jsonBecomesTextParamsAndAnswersCarryTheirTextEntries() throws Exception {
        FNParam in = new FNParam("{\"s\":\"a\",\"n\":5,\"b\":true,\"o\":{\"k\":1}}");
        assertEquals("a", in.get("s"));
        // Non-string values become their JSON text: the number 5 becomes "5", true becomes "true",
        // and a nested object becomes its compact JSON.
        assertEquals("5", in.get("n"));
        assertEquals("true", in.get("b"));
        assertEquals("{\"k\":1}", in.get("o"));
        // Text that does not parse gives an empty param set, not an exception.
        assertTrue(new FNParam("not json").getAll().isEmpty());

        FNSDKCocos.invoke("{\"_api_\":\"setCallbackLoginState\"}");
        // The listener that setCallbackLoginState registered is read by reflection and called
        // directly, as a login answer would arrive.
        Field kept = SsjjFNSDK.class.getDeclaredField("mLoginStateListener");
        kept.setAccessible(true);
        SsjjFNParams login = new SsjjFNParams();
        login.put("uid", "u1");
        login.putObj("activity", new Object());
        ((SsjjFNListener) kept.get(SsjjFNSDK.getInstance())).onCallback(1, "login ok", login);
        JSONObject answer = lastAnswer();
        assertEquals("setCallbackLoginState", answer.getString("_api_"));
        assertEquals("login ok", answer.getString("msg"));
        // Only the text entry uid reaches data. The activity object put into the params does not
        // appear.
        assertEquals("{\"uid\":\"u1\"}", answer.getJSONObject("data").toString());
    }
}
