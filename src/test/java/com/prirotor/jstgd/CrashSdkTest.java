/*
 * Runs the crash SDK end to end as a Unity game calls it, through CrashSdk's static JSON entry
 * points and YhCrashSdk for frame uploads, against a local PlatformServer that records every
 * request. setUp resets the SDK's singletons and init flags by reflection and installs a recording
 * default handler. Each test therefore starts like a new process and can see what the crash
 * handler passes on. init sends the config and waits for _isInit. The helpers then read the
 * recorded JSON or multipart bodies, and assertSigned recomputes each sign with MD5Tool and
 * JsonParamsUtils.
 */
package com.prirotor.jstgd;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.StrictMode;

import com.tordetix.stub.CrashEndpoints;
import com.tordetix.stub.PlatformServer;
import com.unity3d.player.UnityPlayer;
import com.yh.crashsdk.crash_sdk.Constant;
import com.yh.crashsdk.crash_sdk.CrashDbHelper;
import com.yh.crashsdk.crash_sdk.YhCrashSdk;
import com.yh.crashsdk.util.JsonParamsUtils;
import com.yh.crashsdk.util.MD5Tool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The crash jobs as a Unity game runs them: CrashSdk's static calls (YhCrashSdk for framing) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CrashSdkTest {
    private PlatformServer server;
    private Activity activity;
    private Thread.UncaughtExceptionHandler original;
    private Thread.UncaughtExceptionHandler previous;
    private final List<Throwable> passedOn = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // The SDK's singletons outlive a test in Robolectric's sandbox: start each test as a fresh process.
        String[][] singletons = {{"crash_sdk.CrashDispatcher", "crashDispatcher"}, {"crash_sdk.CrashDbHelper", "dbHelper"},
                {"util.SharePreferenceUtil", "sharedPreferences"}};
        for (String[] s : singletons) {
            // Class names are relative to com.yh.crashsdk. Nulling dbHelper matters because
            // CrashDbHelper.getInstance ignores its context once an instance exists, so it would
            // otherwise keep the previous test's activity.
            Field f = Class.forName("com.yh.crashsdk." + s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        CrashSdk._isInit = false;
        Constant.isInit = false;
        original = Thread.getDefaultUncaughtExceptionHandler();
        // Acts as the handler the app had before the SDK. JavaCrashHandler captures the default
        // when it is constructed and forwards to it, so passedOn shows what got through.
        previous = (t, e) -> passedOn.add(e);
        Thread.setDefaultUncaughtExceptionHandler(previous);
        server = PlatformServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The static calls take no context, so the test provides this activity.
        UnityPlayer.currentActivity = activity;
    }

    @After
    public void tearDown() {
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(original);
        // Resets the leak-detecting VM policy that the dump test installs, so it cannot carry into
        // later tests.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    @Test
    public void initCrashRefusesBadJsonThenInitsSignedAndInstallsHandlers() throws Exception {
        // Config that does not parse is refused before any request goes out.
        CrashSdk.initCrash("{not json");
        assertFalse(CrashSdk._isInit);
        assertTrue(server.calls().isEmpty());

        init();
        // Exactly one server-time request is made during init.
        assertEquals(1, server.calls("/crash/getNowTimeStamp").size());
        JSONObject body = body("/crash/init");
        assertEquals("g1", body.getString("gameId"));
        assertEquals("p1", body.getString("project"));
        assertSigned(map(body));
        assertTrue(Constant.isInit);
        // The SDK's handler has replaced previous as the default, and the Java crash test shows it
        // still forwards to previous.
        assertNotSame(previous, Thread.getDefaultUncaughtExceptionHandler());
        // init creates crashDump under the files dir, which is where the dump test places its
        // leftover file.
        assertTrue(new File(activity.getFilesDir(), "crashDump").isDirectory());
    }

    @Test
    public void gameInfoIsKeptAndUploadsPostItMergedAndSigned() throws Exception {
        init();
        CrashSdk.updateGameInfo(game().toString());
        // updateGameInfo keeps the fields in the "crash_game_info" preferences. serverIP is stored
        // as serverIp, and the luaMem text "1000" is stored as a long.
        SharedPreferences prefs = activity.getSharedPreferences("crash_game_info", 0);
        assertEquals("u7", prefs.getString("uid", ""));
        assertEquals("127.0.0.1", prefs.getString("serverIp", ""));
        assertEquals(1000L, prefs.getLong("luaMem", 0));

        CrashSdk.activeUpload(game().put("action", "login").put("args", "a=1").toString());
        // Each upload's body merges the kept game info, uid and serverIp, with the call's own
        // fields, and is signed.
        check(body("/crash/active/log"), "action", "login");
        CrashSdk.functionUpload(game().put("fps", "60").toString());
        check(body("/crash/function/log"), "fps", "60");
        CrashSdk.errorUpload(game().put("from", "lua").put("name", "LuaError").put("stackTrace", "at x").toString());
        check(body("/crash/error/log"), "name", "LuaError");
    }

    @Test
    public void javaCrashIsReportedAndPassedOn() throws Exception {
        init();
        CrashSdk.updateGameInfo(game().toString());
        IllegalStateException crash = new IllegalStateException("boom");
        // Invokes the installed handler directly, as the runtime would for an uncaught exception
        // on this thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        // The same throwable reaches the earlier handler exactly once, before uncaughtException
        // returns.
        assertEquals(Collections.singletonList(crash), passedOn);
        // Posted once, as signed by the handler.
        await(() -> !server.calls("/crash/error/log").isEmpty());
        // The pause gives any second post time to arrive, so a duplicate would show up as a count
        // of 2.
        Thread.sleep(500);
        assertEquals(1, server.calls("/crash/error/log").size());
        for (PlatformServer.Call call : server.calls("/crash/error/log")) {
            check(call.json(), "from", "java");
            assertEquals(IllegalStateException.class.getName(), call.json().getString("name"));
            assertEquals("boom", call.json().getString("message"));
        }
    }

    @Test
    public void dumpLeftFromLastRunIsUploadedOnInitAndRemoved() throws Exception {
        List<Object> leaks = Collections.synchronizedList(new ArrayList<>());
        // With the Runnable::run executor, each leaked-SQLite violation is added to leaks on the
        // thread that reports it.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyListener(Runnable::run, leaks::add).build());
        File dump = new File(activity.getFilesDir(), "crashDump/d1.dmp");
        dump.getParentFile().mkdirs();
        // The file exists before init, as if left over from a crashed run. Its "MDMP" content lets
        // the form check that it arrived unchanged.
        Files.write(dump.toPath(), "MDMP".getBytes(StandardCharsets.UTF_8));
        init();
        // The file's deletion marks the end of the upload.
        await(() -> !dump.exists());

        Map<String, String> form = CrashEndpoints.form(server.calls("/crash/crash/log").get(0));
        // file is taken out before the sign check because the sign covers only the text fields.
        assertEquals("MDMP", form.remove("file"));
        assertEquals("c#", form.get("from"));
        assertEquals("g1", form.get("gameId"));
        assertSigned(new HashMap<>(form));
        CrashDbHelper db = CrashDbHelper.getInstance(activity);
        db.openReadLink();
        // The report's row, keyed by filename, is gone too. openReadLink comes first because
        // queryData uses the shared handle.
        assertTrue(db.queryData("d1.dmp").isEmpty());
        // No lookup leaves its cursor open.
        System.gc();
        // Collection plus finalization makes any leaked cursor report now rather than later.
        System.runFinalization();
        assertEquals(Collections.emptyList(), leaks);
    }

    @Test
    public void framingUploadSendsFileAndFieldsUnderTheirNames() throws Exception {
        init();
        File frames = new File(activity.getFilesDir(), "frames.bin");
        Files.write(frames.toPath(), "FRAMES".getBytes(StandardCharsets.UTF_8));
        // The arguments are path, project, platform, identifier, time and batchNo, in the same
        // order as the fields array below.
        YhCrashSdk.getInstance().framingUpload(activity, frames.getPath(), "p1", "andr", "com.game", 1234L, "b9");

        await(() -> !server.calls("/crash/framing/log").isEmpty());
        Map<String, String> form = CrashEndpoints.form(server.calls("/crash/framing/log").get(0));
        assertEquals("FRAMES", form.remove("file"));
        String[] fields = {"project", "p1", "platform", "andr", "identifier", "com.game", "time", "1234", "batchNo", "b9"};
        // The array pairs each field name with its expected value. The long 1234 arrives as the
        // text "1234".
        for (int i = 0; i < fields.length; i += 2) assertEquals(fields[i + 1], form.get(fields[i]));
        assertSigned(new HashMap<>(form));
    }

    private void init() throws Exception {
        CrashSdk.initCrash(new JSONObject().put("gameId", "g1").put("gameKey", "k1").put("project", "p1")
                .put("version", "1.2").put("clientVersion", "3").put("channelId", "c1").put("subChannelId", "s1")
                .put("batchNo", "b1").put("url", server.url() + CrashEndpoints.ROOT).toString());
        // initCrash completes asynchronously, so this waits for the flag.
        await(() -> CrashSdk._isInit);
    }

    /** Common info as the game sends it with each call. */
    private static JSONObject game() throws Exception {
        // The game sends serverIP, while check expects serverIp in posted bodies. The memory sizes
        // go in as text.
        return new JSONObject().put("gameId", "g1").put("project", "p1").put("channelId", "c1").put("uid", "u7")
                .put("uname", "Ann").put("serverName", "S1").put("serverIP", "127.0.0.1")
                .put("luaMem", "1000").put("monoMem", "2000").put("unityMem", "3000");
    }

    private static void check(JSONObject body, String key, String value) throws Exception {
        assertEquals(value, body.getString(key));
        assertEquals("g1", body.getString("gameId"));
        assertEquals("u7", body.getString("uid"));
        assertEquals("127.0.0.1", body.getString("serverIp"));
        assertSigned(map(body));
    }

    /** The sign is the MD5 of the other fields, sorted "k=v&..." plus "|gameKey". */
    private static void assertSigned(Map<String, Object> fields) {
        Object sign = fields.remove("sign");
        // The expected sign is recomputed with the SDK's own formatting and MD5, so the test
        // checks which fields were signed rather than comparing a fixed string.
        assertEquals(MD5Tool.calcMD5(JsonParamsUtils.formatUrlMap(fields, false).getBytes()), sign);
    }

    private JSONObject body(String path) throws Exception {
        await(() -> !server.calls(path).isEmpty());
        List<PlatformServer.Call> calls = server.calls(path);
        // When a path was called more than once, the latest call is used.
        return calls.get(calls.size() - 1).json();
    }

    private static Map<String, Object> map(JSONObject json) throws Exception {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Values keep their JSON types, so assertSigned formats them exactly as the SDK does.
            map.put(key, json.get(key));
        }
        return map;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms for up to 200 rounds, about 10 seconds, then checks once more so that
        // a timeout fails with "timed out".
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue("timed out", done.getAsBoolean());
    }
}
