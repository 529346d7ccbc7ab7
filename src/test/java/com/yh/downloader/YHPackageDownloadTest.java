/*
 * Runs YHPackageDownload's static entry points (init, StopTask, progress, isWifi) the way a game
 * calls them, with JSON strings, and reads the downloader's answers from UnityPlayer.messages as
 * module 55 events: 1001 gives file counts after init, 1002 reports low space, and 1003 carries
 * progress up to completed. Files are served by PackageEndpoints on a PlatformServer started for
 * each test, and the server's call log shows which files were fetched. setUp resets the
 * downloader's static lists and flags by reflection so every test starts from the same state.
 * Helpers build the init request, copy file lists, write local files and wait on events with
 * Sdk.until.
 */
package com.yh.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tordetix.stub.PackageEndpoints;
import com.tordetix.stub.PlatformServer;
import com.tordetix.test.Sdk;
import com.unity3d.player.UnityPlayer;
import com.yh.commonutil.EvtData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** The package download jobs as a Unity game runs them: YHPackageDownload's static calls against the stand-in CDN. */
@RunWith(RobolectricTestRunner.class)
public class YHPackageDownloadTest {
    private PlatformServer server;
    private Activity activity;
    /**
     * App files directory; resource dirs, written files and list copies all live under it.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        // The downloader's state is static and outlives a test in Robolectric's sandbox: start as a fresh process.
        for (String list : new String[]{"allTaskList", "failTaskList", "downLoadItems", "serverUrlList"}) {
            ((List<?>) field(list).get(null)).clear();
        }
        // Name and value pairs: _isLoading, _isSizeEnough and _isThreadRunning start true, and the
        // other flags and counters start false or zero.
        Object[] values = {"_isBeginTask", false, "_isLoading", true, "_isSizeEnough", true, "_totalSize", 0L,
                "_isNotEnoughSizeTipsShowAlready", false, "_failCount", 0, "_successCount", 0, "_isThreadRunning", true};
        // Steps two at a time, setting each named static field to the value that follows it.
        for (int i = 0; i < values.length; i += 2) field((String) values[i]).set(null, values[i + 1]);
        UnityPlayer.messages.clear();
        server = PlatformServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The downloader's game activity is this one, whose connectivity manager network()
        // configures later.
        UnityPlayer.currentActivity = activity;
        dir = activity.getFilesDir();
    }

    @After
    public void tearDown() {
        // Each test starts its own server, so each one is stopped here.
        server.stop();
    }

    @Test
    public void initSkipsFilesPresentDownloadsTheRestAndReportsProgressToCompletion() throws Exception {
        // Seeded random bytes: the same seed always gives the same content, so downloaded files
        // compare exactly. Sizes total 300000 + 5000 + 7000 + 4000 + 250000 = 566000.
        byte[] a = bytes(300000, 1), b = bytes(5000, 2), c = bytes(7000, 3), x = bytes(4000, 4), y = bytes(250000, 5);
        PackageEndpoints.put("j1/res/a.bin", a);
        PackageEndpoints.put("j1/res/sub/b.bin", b);
        PackageEndpoints.put("j1/res/c.bin", c);
        PackageEndpoints.put("j1/res2/x.bin", x);
        PackageEndpoints.put("j1/res2/y.bin", y);
        // a and x match the server copies and count as already present; y exists with the wrong
        // content and must be fetched again.
        write("r1/a.bin", a);
        write("r2/x.bin", x);
        write("r2/y.bin", "stale".getBytes(StandardCharsets.UTF_8));

        // The two lists are fetched from cdn/res/ and cdn/res2/, and both server URLs point at
        // this same root.
        String cdn = server.url() + PackageEndpoints.ROOT + "/j1";
        // The count names a third server whose entry is missing.
        YHPackageDownload.init(request("r1", "r2", list(cdn + "/res/"), list(cdn + "/res2/"), cdn, cdn)
                .put("sub_path", "res").put("sub_path2", "res2").put("url_count", 3).toString());

        // First init event: 5 files and 566000 bytes in all, of which a and x (300000 + 4000 =
        // 304000 bytes) are already present, so completed is false.
        JSONObject first = await(1001).get(0);
        assertEquals(5, first.getInt("count"));
        assertEquals(566000L, first.getLong("size"));
        assertEquals(2, first.getInt("current_count"));
        assertEquals(304000L, first.getLong("current_size"));
        assertFalse(first.getBoolean("completed"));
        JSONObject done = awaitCompleted();
        assertEquals(5, done.getInt("current_count"));
        assertEquals(566000L, done.getLong("current_size"));
        for (Object[] f : new Object[][]{{"r1/a.bin", a}, {"r1/sub/b.bin", b}, {"r1/c.bin", c}, {"r2/x.bin", x}, {"r2/y.bin", y}}) {
            assertArrayEquals((byte[]) f[1], Files.readAllBytes(new File(dir, (String) f[0]).toPath()));
        }
        // The present files were never requested, and the stale y was fetched exactly once.
        assertEquals(0, requests("/package/j1/res/a.bin") + requests("/package/j1/res2/x.bin"));
        assertEquals(1, requests("/package/j1/res2/y.bin"));
    }

    @Test
    public void stopHoldsNewRequestsUntilResumedProgressCountsAndIsWifiAnswersTheNetwork() throws Exception {
        PackageEndpoints.put("j2/p.bin", bytes(1000, 6));
        PackageEndpoints.put("j2/q.bin", bytes(2000, 7));
        String cdn = server.url() + PackageEndpoints.ROOT + "/j2/";
        network(ConnectivityManager.TYPE_WIFI);
        // One worker thread and two files to fetch.
        YHPackageDownload.init(request("r3", "none", list(cdn), "none", cdn, cdn).put("thread_count", 1).toString());
        // The stop comes right after init; the test then checks that no .bin file was requested.
        YHPackageDownload.StopTask("{\"stop\":true}");
        await(1001);
        // settle gives any worker time to reach the server, so a request made despite the stop
        // would show up in the call log.
        settle();
        assertTrue(server.calls().stream().noneMatch(c -> c.path.endsWith(".bin")));
        // progress("") sends a 1003 event on demand: 2 files, none done yet.
        YHPackageDownload.progress("");
        JSONObject progress = await(1003).get(0);
        assertEquals(2, progress.getInt("count"));
        assertEquals(0, progress.getInt("current_count"));
        assertFalse(progress.getBoolean("completed"));
        // isWifi follows the active network type set by network(), checked both ways.
        assertTrue(YHPackageDownload.isWifi(""));
        network(ConnectivityManager.TYPE_MOBILE);
        assertFalse(YHPackageDownload.isWifi(""));

        // Resuming lets both files download to completion.
        YHPackageDownload.StopTask("{\"stop\":false}");
        assertEquals(2, awaitCompleted().getInt("current_count"));
    }

    @Test
    public void lowSpaceAnswersTipsWithMinSize() throws Exception {
        // With storage mounted and min_size 2000000000, init answers with event 1002, tips 1 and
        // the min_size echoed, and requests nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String cdn = server.url() + PackageEndpoints.ROOT + "/j3/";
        PackageEndpoints.put("j3/big.bin", bytes(10, 8));
        YHPackageDownload.init(request("r4", "none", list(cdn), "none", cdn, cdn).put("min_size", 2000000000).toString());
        JSONObject tips = await(1002).get(0);
        assertEquals(1, tips.getInt("tips"));
        assertEquals(2000000000, tips.getInt("min_size"));
        assertTrue(server.calls().stream().noneMatch(c -> c.path.endsWith(".bin")));
    }

    @Test
    public void downloadsStartWhenSpaceFreesAndThePollEndsWithThem() throws Exception {
        // Uncaught exceptions on any thread land in this list, so a failure in a background poll
        // fails the test at the end; finally restores the original handler.
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            File storage = Environment.getExternalStorageDirectory();
            // registerStats takes the path, block count, free blocks and available blocks; 10
            // available blocks give the 1002 answer awaited below, and raising them to 100000 lets
            // the download go ahead.
            ShadowStatFs.registerStats(storage, 100, 10, 10);
            PackageEndpoints.put("j8/s.bin", bytes(3000, 13));
            String cdn = server.url() + PackageEndpoints.ROOT + "/j8/";
            YHPackageDownload.init(request("r8", "none", list(cdn), "none", cdn, cdn).put("min_size", 1).toString());
            await(1002);
            ShadowStatFs.registerStats(storage, 100000, 100000, 100000);
            assertEquals(1, awaitCompleted().getInt("current_count"));
            Thread.sleep(11000); // the poll wakes once more after the cleanup
            // No uncaught exception happened on any thread during the download or the later poll.
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void fileListSkipsShortLinesAndRepeatedNamesAndStopsAtABadSize() throws Exception {
        // Each line is name, md5, size: the repeated a.bin counts once, "short,line" has too few
        // fields and is skipped, and c.bin's size "x" is not a number, so reading stops there and
        // d.bin is never listed. That leaves a (10) and b (20), both present at the right size, so
        // init reports 2 files, 30 bytes and completed true.
        File list = write("l5.csv", "a.bin,m,10\na.bin,m,10\nshort,line\nb.bin,m,20\nc.bin,m,x\nd.bin,m,40\n"
                .getBytes(StandardCharsets.UTF_8));
        write("r5/a.bin", bytes(10, 9));
        write("r5/b.bin", bytes(20, 9));
        // u0 and u1 are never contacted, because every listed file already exists.
        YHPackageDownload.init(request("r5", "none", list.getPath(), "none", "u0", "u1").toString());
        JSONObject init = await(1001).get(0);
        assertEquals(2, init.getInt("count"));
        assertEquals(30L, init.getLong("size"));
        assertTrue(init.getBoolean("completed"));
        assertEquals(2, awaitCompleted().getInt("current_count"));
    }

    @Test
    public void aFailedOrWrongFileIsFetchedAgainFromTheNextUrl() throws Exception {
        byte[] good = bytes(150000, 10);
        // f and g share the good content, old/f.bin differs and old/g.bin is not served, so with
        // check_md5 the first try at url0 (old) fails for both and each file is fetched again from
        // url1 (new).
        PackageEndpoints.put("new/f.bin", good);
        PackageEndpoints.put("old/f.bin", bytes(150000, 11));
        PackageEndpoints.put("new/g.bin", good);
        String root = server.url() + PackageEndpoints.ROOT;
        YHPackageDownload.init(request("r6", "none", list(root + "/new/"), "none", root + "/old/", root + "/new/")
                .put("check_md5", true).toString());
        assertEquals(2, awaitCompleted().getInt("current_count"));
        assertArrayEquals(good, Files.readAllBytes(new File(dir, "r6/f.bin").toPath()));
        assertArrayEquals(good, Files.readAllBytes(new File(dir, "r6/g.bin").toPath()));
        // One request per file per URL: a retry moves to the next URL instead of repeating the
        // first.
        assertEquals(1, requests("/package/old/f.bin"));
        assertEquals(1, requests("/package/old/g.bin"));
        assertEquals(1, requests("/package/new/f.bin"));
        assertEquals(1, requests("/package/new/g.bin"));
    }

    @Test
    public void aBodyWithNoLengthIsKeptWholeAndCountedOnce() throws Exception {
        byte[] data = bytes(400000, 12);
        // Response length 0 makes HttpServer send a chunked body with no Content-Length, written
        // here as 8 chunks of 50000 bytes.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < data.length; i += 50000) {
                    out.write(data, i, 50000);
                    out.flush();
                }
            }
        });
        chunked.start();
        try {
            String cdn = "http://127.0.0.1:" + chunked.getAddress().getPort() + "/";
            // The list holds the single file with its real md5 and length, so check_md5 passes
            // only if every chunk was kept.
            File list = write("l7.csv", ("h.bin," + PackageEndpoints.md5(data) + "," + data.length).getBytes(StandardCharsets.UTF_8));
            YHPackageDownload.init(request("r7", "none", list.getPath(), "none", cdn, cdn).put("check_md5", true).toString());
            JSONObject done = awaitCompleted();
            assertEquals(1, done.getInt("current_count"));
            assertEquals(data.length, done.getLong("current_size"));
            assertArrayEquals(data, Files.readAllBytes(new File(dir, "r7/h.bin").toPath()));
            // After settling there is exactly one 1003 event, so the whole body was counted once.
            settle();
            assertEquals(1, events(1003).size());
        } finally {
            chunked.stop(0);
        }
    }

    /** Lets the main looper and the network run for a while. */
    private static void settle() throws Exception {
        // 30 rounds of idling the main looper with 10 ms sleeps, about 300 ms, so posted callbacks
        // run while network threads make progress.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** How many requests the CDN got for a file (the downloader doubles slashes; the CDN merges them). */
    private int requests(String path) {
        return (int) server.calls().stream().filter(c -> c.path.replaceAll("/+", "/").equals(path)).count();
    }

    /**
     * Builds the init JSON: resource dirs become paths under dir, url_count is 2 and wifi_download
     * is false; tests add or override keys with put.
     */
    private JSONObject request(String resDir, String resDir2, String resFile, String resFile2, String url0, String url1)
            throws Exception {
        return new JSONObject().put("res_dir", new File(dir, resDir).getPath()).put("res_dir2", new File(dir, resDir2).getPath())
                .put("res_file", resFile).put("res_file2", resFile2).put("url_count", 2).put("url0", url0).put("url1", url1)
                .put("wifi_download", false);
    }

    /** Fetches a directory's file list from the stand-in CDN into a local file, as the game does. */
    private String list(String cdnDir) throws Exception {
        // REPLACE_EXISTING is needed because createTempFile has already made the target file, and
        // Files.copy would otherwise fail.
        File to = File.createTempFile("list", ".csv", dir);
        try (InputStream in = new URL(cdnDir + PackageEndpoints.LIST).openStream()) {
            Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return to.getPath();
    }

    private File write(String path, byte[] data) throws Exception {
        File file = new File(dir, path);
        // Creates parent folders such as r1/sub first, since Files.write does not.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    private static byte[] bytes(int size, long seed) {
        byte[] data = new byte[size];
        new Random(seed).nextBytes(data);
        return data;
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets a connected network of the given type as the active one, which isWifi then reads.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** The data of the downloader's events (module 55) with this id that reached Unity. */
    private static List<JSONObject> events(int evt) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // Synchronised on the list so that a send from another thread does not change it
        // mid-iteration.
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                JSONObject json = new JSONObject(m[2]);
                // Messages for other receivers, other modules or other event ids are ignored.
                if (m[0].equals(EvtData.RECEIVER) && json.getInt("module") == 55 && json.getInt("evt") == evt) {
                    found.add(json.getJSONObject("data"));
                }
            }
        }
        return found;
    }

    /**
     * Waits until at least one event with this id exists and returns all of them, oldest first;
     * JSON errors are wrapped in AssertionError because the lambda cannot throw checked
     * exceptions.
     */
    private static List<JSONObject> await(int evt) {
        Sdk.until(() -> {
            try {
                return !events(evt).isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        try {
            return events(evt);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for any 1003 event with completed true, then returns the last 1003 event, which may
     * come after the first completed one.
     */
    private static JSONObject awaitCompleted() throws Exception {
        Sdk.until(() -> {
            try {
                return events(1003).stream().anyMatch(e -> e.optBoolean("completed"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        List<JSONObject> progress = events(1003);
        return progress.get(progress.size() - 1);
    }

    /**
     * Opens a private static field of YHPackageDownload; get(null) and set(null, ...) work because
     * the fields are static.
     */
    private static Field field(String name) throws Exception {
        Field f = YHPackageDownload.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
