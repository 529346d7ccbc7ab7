/*
 * Checks three helpers the crash reporting code builds on: the request signature text and its MD5,
 * merging a parsed BasicParameter into a field map, and the CrashDbHelper table keyed by dump file
 * name. The database test resets the helper's static singleton by reflection so that it opens
 * against this test's application. Each test stands alone and shares only the static
 * Constant.gameKey.
 */
package com.yh.crashsdk;

import com.google.gson.Gson;
import com.yh.crashsdk.bean.BasicParameter;
import com.yh.crashsdk.crash_sdk.Constant;
import com.yh.crashsdk.crash_sdk.CrashDbHelper;
import com.yh.crashsdk.util.BeanUtil;
import com.yh.crashsdk.util.JsonParamsUtils;
import com.yh.crashsdk.util.MD5Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the crash jobs rest on: the request sign, merging reported fields, the dump table. */
@RunWith(RobolectricTestRunner.class)
public class CrashSdkRulesTest {

    @Test
    public void signIsMd5OfSortedFieldsAndGameKey() {
        // gameKey is static and is appended after a "|" to the text that gets signed.
        Constant.gameKey = "k1";
        Map<String, Object> fields = new HashMap<>();
        fields.put("timestamp", 17L);
        fields.put("gameId", "g1");
        fields.put("", "left out");
        // Keys come out sorted and joined as key=value with "&", the empty key is dropped, and the
        // game key follows the "|".
        String text = JsonParamsUtils.formatUrlMap(fields, false);
        assertEquals("gameId=g1&timestamp=17|k1", text);
        // The sign is the MD5 of those bytes written as lower-case hex.
        assertEquals("ab1fa55c5234ee024ab0c6e6235546b1", MD5Tool.calcMD5(text.getBytes()));
    }

    @Test
    public void putSetFieldsCopiesSetFieldsOnly() {
        // luaMem 0 counts as unset, so the kept 9 survives; uid and monoMem are set and are added,
        // monoMem as a Long.
        BasicParameter reported = new Gson().fromJson("{\"uid\":\"u7\",\"luaMem\":0,\"monoMem\":5}", BasicParameter.class);
        Map<String, Object> kept = new HashMap<>();
        kept.put("gameId", "g1");
        kept.put("luaMem", 9L);
        Map<String, Object> merged = BeanUtil.putSetFields(reported, kept);
        Map<String, Object> expected = new HashMap<>();
        expected.put("gameId", "g1");
        expected.put("luaMem", 9L);
        expected.put("uid", "u7");
        expected.put("monoMem", 5L);
        assertEquals(expected, merged);
        // A null bean returns the very same map object.
        assertSame(kept, BeanUtil.putSetFields(null, kept));
    }

    @Test
    public void dumpRowsAreFoundAndDeletedByFileName() throws Exception {
        // dbHelper is the static singleton; clearing it makes getInstance build a new helper for
        // this application instead of reusing one from an earlier test.
        Field single = CrashDbHelper.class.getDeclaredField("dbHelper");
        single.setAccessible(true);
        single.set(null, null);
        CrashDbHelper db = CrashDbHelper.getInstance(RuntimeEnvironment.getApplication());
        db.openWriteLink();
        Map<String, Object> row = new HashMap<>();
        row.put("uid", "u7");
        row.put("serverIp", "127.0.0.1");
        row.put("luaMem", 1000L);
        row.put("timestamp", 17L);
        // insertData returns a value above 0 for a stored row.
        assertTrue(db.insertData(row, "d1.dmp") > 0);
        row.put("uid", "u8");
        // Same map with a new uid and file name gives a second row, which the delete below must
        // leave alone.
        db.insertData(row, "d2.dmp");

        Map<String, Object> found = db.queryData("d1.dmp");
        assertEquals("u7", found.get("uid"));
        assertEquals("127.0.0.1", found.get("serverIp"));
        // Numbers come back as Long, matching the types that were put.
        assertEquals(1000L, found.get("luaMem"));
        assertEquals(17L, found.get("timestamp"));
        assertTrue(db.queryData("none").isEmpty());
        // deleteData returns the number of rows removed: one for d1.dmp.
        assertEquals(1, db.deleteData("d1.dmp"));
        assertTrue(db.queryData("d1.dmp").isEmpty());
        assertFalse(db.queryData("d2.dmp").isEmpty());
        db.closeLink();
    }
}
