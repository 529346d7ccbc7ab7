/*
 * Robolectric tests that drive NSdk through its app-side jobs as a game would: the forced update
 * from download to installer, the permission screen's result codes, both exit dialogs, log upload,
 * the application proxy, and the launcher helpers. Each test starts from the helpers' fresh
 * process on the shared stub server. Most tests call start() and then wait for code 10 before
 * acting. Callback codes gather in the codes list, and tearDown puts back the static stub fields
 * that single tests change.
 */
package com.tordetix.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.tencent.ysdk.api.YSDKApi;
import com.tordetix.nsdk.bean.NSAntiAddictRet;
import com.tordetix.nsdk.bean.NSAppInfo;
import com.tordetix.nsdk.channel.AppLifecycle;
import com.tordetix.nsdk.tool.SharedPrefsStore;
import com.tordetix.stub.NsdkAppEndpoints;
import com.tordetix.stub.NsdkEndpoints;
import com.tordetix.stub.PlatformServer;
import com.tordetix.test.Downloads;
import com.tordetix.test.Sdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Downloads.class)
public class NSdkAppJobsTest {
    /**
     * One stub server shared by every test; it records each call, so tests compare call counts
     * taken before and after an action.
     */
    private PlatformServer server;
    /**
     * Every init and login callback code, in arrival order; the update test ends by asserting that
     * it holds only the init's 10.
     */
    private final List<Integer> codes = new ArrayList<>();

    /**
     * Runs before each test so that SDK and download state from an earlier test in the same JVM
     * does not carry over.
     */
    @Before
    public void setUp() throws Exception {
        server = PlatformServer.shared();
        Sdk.freshProcess();
        Downloads.freshProcess();
    }

    /**
     * The permission test sets permissionTag to "false" and the update test sets latestVersionCode
     * to 2; both are static, so later tests would see those values without this reset.
     */
    @After
    public void tearDown() {
        NsdkEndpoints.permissionTag = "true";
        NsdkAppEndpoints.latestVersionCode = 0;
    }

    /** Starts the game and NSdk.init through the channel plugin, the player's consent given before. */
    private Activity start() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Stores the current policy version under "version" and "1", so init runs without the
        // consent dialog that NSdkChannelInitTest's init() has to click through.
        game.getSharedPreferences("versionfile", Context.MODE_PRIVATE).edit().putString("version", NsdkEndpoints.policyVersion)
                .putString("stats", "0").putString("1", NsdkEndpoints.policyVersion).commit();
        NSAppInfo info = new NSAppInfo();
        info.appId = "10001";
        info.appKey = "example-app-key";
        // Points init at the stub server rather than a real platform.
        info.initUrl = server.url();
        NSdk.getInstance().init(game, info, (code, msg) -> codes.add(code));
        return game;
    }

    /**
     * Any AlertDialog that is still showing satisfies the wait, so a caller must dismiss the
     * previous dialog before it expects a new one.
     */
    private static AlertDialog shownDialog() {
        Sdk.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void poll() {
        // Advances the main looper by 500 ms so that posted and delayed progress updates run
        // before the test reads the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void loginWithAForcedUpdateDownloadsTheApkAndStartsTheInstaller() throws Exception {
        Activity game = start();
        Sdk.until(() -> codes.contains(10));
        // Gives the emulated device what a download needs: an active Wi-Fi connection, mounted
        // external storage with space registered, and the downloads provider package installed.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        shadowOf(game.getPackageManager()).installPackage(provider);

        // A version code higher than the one the app reports makes the stub's update reply
        // announce a newer build.
        NsdkAppEndpoints.latestVersionCode = 2;
        // Counting earlier update calls lets get(checks) pick the request that this login made.
        int checks = server.calls("/nsdk/update").size();
        NSdk.getInstance().login(game, (code, result) -> codes.add(code));
        AlertDialog update = shownDialog();
        // The update check sends the app's own versionCode, which is 0 in this test app.
        assertEquals(0, server.calls("/nsdk/update").get(checks).json().getInt("versionCode"));
        String message = shadowOf(update).getMessage().toString();
        assertTrue(message, message.contains("1.2") && message.contains("1MB") && message.contains("新版本2"));
        assertTrue(Sdk.click(update, "立即更新"));
        Sdk.until(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // The running status with 100 bytes should appear in the progress dialog after the next
        // poll; the returned file is the APK being written.
        File apk = Downloads.run(1, DownloadManager.STATUS_RUNNING, 100);
        assertEquals(game.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), apk.getParentFile());
        poll();
        // Progress counts bytes, so it reads 100 and its maximum is the APK's full length.
        assertEquals(100, progress.getProgress());
        assertEquals(apk.length(), progress.getMax());
        // Pausing the game hides the progress dialog and resuming shows it again, so the dialog
        // follows the game's lifecycle.
        NSdk.getInstance().onPause(game);
        assertFalse(progress.isShowing());
        NSdk.getInstance().onResume(game);
        assertTrue(progress.isShowing());
        // A successful status closes the dialog and starts the installer with a content URI from
        // the SDK's FileProvider authority.
        Downloads.run(1, DownloadManager.STATUS_SUCCESSFUL, -1);
        poll();
        assertFalse(progress.isShowing());
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.tordetix.gamesdk.nsdk.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith(apk.getName()));
        // Only init's 10 is present: a forced update keeps login from answering the game.
        assertEquals(Arrays.asList(10), codes);
    }

    /** The next screen started for a result that is PermissionsActivity (the system's and welvaren's own asks pass by). */
    private static ShadowActivity.IntentForResult permissionsScreen(Activity game) {
        // A one-element array, because the lambda can only write to an effectively final holder.
        // Started activities that are not PermissionsActivity are taken off the queue and skipped.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        Sdk.until(() -> {
            ShadowActivity.IntentForResult next = shadowOf(game).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getClassName().equals(PermissionsActivity.class.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void permissionsActivityAnswers0WhenGrantedAnd200WhenDenied() throws Exception {
        // With "false" from the stub, init asks for permissions before it answers.
        NsdkEndpoints.permissionTag = "false";
        Activity game = start();
        ShadowActivity.IntentForResult asked = permissionsScreen(game);
        // NSdk starts the screen with request code 100, and the test hands the result back under
        // that same code.
        assertEquals(100, asked.requestCode);

        // Creating the screen makes it request the permissions that its intent carries.
        PermissionsActivity denied = Robolectric.buildActivity(PermissionsActivity.class, asked.intent).setup().get();
        String[] permissions = shadowOf(denied).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(NSdk.getInstance().requiredPermissions), Arrays.asList(permissions));
        // One denial is enough: the screen answers 200 and finishes even though the other two
        // permissions were granted.
        denied.onRequestPermissionsResult(0, permissions, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(200, shadowOf(denied).getResultCode());
        assertTrue(denied.isFinishing());
        // The game forwards the screen's result as its own onActivityResult would; init then
        // completes with 10 and records when the permissions were asked.
        NSdk.getInstance().onActivityResult(game, 100, 200, null);
        Sdk.until(() -> codes.contains(10));
        assertTrue(new SharedPrefsStore(game).getPermissionTime() > 0);

        // with the phone state granted, the game asks for the storage before an update; granted, the screen answers 0
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        NSdk.getInstance().checkPermissionStatus(game);
        assertTrue(Sdk.click(shownDialog(), "确定"));
        asked = permissionsScreen(game);
        PermissionsActivity storage = Robolectric.buildActivity(PermissionsActivity.class, asked.intent).setup().get();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(storage).getLastRequestedPermission().requestedPermissions));
        // Once the permission is already granted, a newly created screen answers 0 and finishes
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionsActivity granted = Robolectric.buildActivity(PermissionsActivity.class, asked.intent).setup().get();
        assertEquals(0, shadowOf(granted).getResultCode());
        assertTrue(granted.isFinishing());
    }

    @Test
    public void exitThroughTheChannelShowsTheFnConfirmationWhereCancelAnswers51() throws Exception {
        Activity game = start();
        Sdk.until(() -> codes.contains(10));
        List<Integer> exits = new ArrayList<>();
        // Exit goes through the channel plugin, which shows the FN layer's confirmation dialog.
        NSdk.getInstance().exit(game, (code, nothing) -> exits.add(code));
        AlertDialog dialog = shownDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        assertTrue(Sdk.click(dialog, "取消"));
        Sdk.until(() -> !exits.isEmpty());
        // Cancelling answers 51 and does not quit.
        assertEquals(Arrays.asList(51), exits);
    }

    /** BaseChannel's own exit dialog, for the channels that keep it. */
    @Test
    public void exitShowsTheDefaultDialogWhereCancelAnswers51AndQuit50() throws Exception {
        Activity game = start();
        // Swaps the "sdk" entry to DefaultChannel while init is still running. The different
        // dialog text below shows that BaseChannel's own exit dialog is used instead of the FN
        // one.
        PluginRegistry.getInstance().classNames.put("sdk", DefaultChannel.class.getName());
        Sdk.until(() -> codes.contains(10));
        List<Integer> exits = new ArrayList<>();
        NSdk.getInstance().exit(game, (code, nothing) -> exits.add(code));
        AlertDialog dialog = shownDialog();
        assertEquals("确定要退出游戏？", shadowOf(dialog).getMessage().toString());
        assertTrue(Sdk.click(dialog, "取消"));
        NSdk.getInstance().exit(game, (code, nothing) -> exits.add(code));
        // Each exit call shows a new dialog; cancel answers 51 and quit answers 50.
        assertTrue(Sdk.click(shownDialog(), "退出"));
        Sdk.until(() -> exits.size() == 2);
        assertEquals(Arrays.asList(51, 50), exits);
        // Quitting through this dialog reports 50 without killing the process.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void aLogLineReachesTheLogServer() throws Exception {
        Activity game = start();
        Sdk.until(() -> codes.contains(10));
        // Log lines accumulate across the process, so the new line is the first one at or after
        // this index.
        int before = NsdkAppEndpoints.logLines.size();
        NSdk.getInstance().setAntiAddictionListener(game, new NSAntiAddictListener() {
            @Override public void onSuccess(String msg) { }
            @Override public void onFailed(String msg) { }
            @Override public void onLoginLimitNotify(NSAntiAddictRet ret) { }
            @Override public void onTimeLimitNotify(NSAntiAddictRet ret) { }
        });
        NSdk.getInstance().setAntiAddictGameStart();
        Sdk.until(() -> NsdkAppEndpoints.logLines.size() > before);
        // Each uploaded line is a JSON object that carries the call's content and the configured
        // game, channel, sub-channel and SDK version fields.
        JSONObject line = new JSONObject(NsdkAppEndpoints.logLines.get(before));
        assertEquals("setAntiAddictGameStart--调用计时开始方法", line.getString("content"));
        assertEquals("10001", line.getString("gameId"));
        assertEquals("318", line.getString("channelId"));
        assertEquals("40", line.getString("subChannelId"));
        assertEquals("3.1.8", line.getString("sdkVersion"));
    }

    /** The game's application proxy that the meta-data NSdkAppProxyTordeTix names. */
    public static class GameAppProxy implements AppLifecycle {
        /**
         * Static, because NSdk creates the proxy by class name and the test has no reference to
         * that instance; only initConfig records anything.
         */
        static Map<String, String> config;

        @Override public void initConfig(Map<String, String> params) { config = params; }
        @Override public void initApp(Application application) { }
        @Override public void attachBaseContext(Application application, Context context) { }
        @Override public void onConfigurationChanged(Application application, Configuration newConfig) { }
        @Override public void onCreateApp(Application application) { }
        @Override public void onTerminateApp(Application application) { }
        @Override public void onTrimMemory(Application application, int level) { }
    }

    @Test
    public void newApplicationCreatesTheNamedProxyAndHandsItTheConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("NSdkAppProxyTordeTix", GameAppProxy.class.getName());
        // Writes the meta-data straight into the shadowed package info, where newApplication reads
        // the proxy's class name.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        NSdk.getInstance().newApplication(app);
        // The params handed to initConfig carry the app id under "appid".
        assertEquals("10001", GameAppProxy.config.get("appid"));
    }

    @Test
    public void launcherHelpersKeepOneActivityAndHandIntentsToYsdkOnItsChannel() throws Exception {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // On the default channel the helper accepts the activity and passes nothing to YSDK.
        assertTrue(NSdk.getInstance().lancherOnCreate(second));
        assertTrue(YSDKApi.handled.isEmpty());
        SdkConfig.getInstance().channelId = "1000";
        // Once the channel id is "1000", only the first launcher activity is kept: the second is
        // refused and finished, and its intent goes to YSDK.
        assertTrue(NSdk.getInstance().lancherOnCreate(first));
        assertFalse(NSdk.getInstance().lancherOnCreate(second));
        assertTrue(second.isFinishing());
        Intent again = new Intent("again");
        NSdk.getInstance().lancherOnNewIntent(first, again);
        // YSDK receives the refused activity's intent first and then the one passed to
        // onNewIntent.
        assertEquals(Arrays.asList(second.getIntent(), again), YSDKApi.handled);
        first.finish(); // the player backs out and launches the game again in the same process
        Activity third = Robolectric.buildActivity(Activity.class).setup().get();
        // When the kept activity has finished, a new launch in the same process is accepted and
        // stays open.
        assertTrue(NSdk.getInstance().lancherOnCreate(third));
        assertFalse(third.isFinishing());
    }
}
