/*
 * Tests UpdateDownloader and UpdateDialogs with the Downloads class installed as a Robolectric
 * shadow, whose run calls feed each download its status and byte count. setUp resets the Downloads
 * state, builds an activity, reports a connected wifi network and mounted storage with 100000
 * blocks, and installs the downloads provider package. The tests then start a download, push
 * states with Downloads.run(id, status, bytes) and call poll() so the main-looper work that reacts
 * to them runs. From there they check the progress dialog, the install checks and the dialogs that
 * end the process.
 */
package com.tordetix.nsdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.tordetix.nsdk.bean.NSUpdateInfo;
import com.tordetix.nsdk.tool.Md5Util;
import com.tordetix.stub.PlatformServer;
import com.tordetix.test.Downloads;
import com.tordetix.test.Sdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Downloads.class)
public class UpdateRulesTest {
    private PlatformServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.shared();
        Downloads.freshProcess();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        network(NetworkInfo.State.CONNECTED);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The 100000 blocks give enough space. The no-space test later registers only 100.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        shadowOf(game.getPackageManager()).installPackage(provider);
    }

    /**
     * The detailed state is chosen by the same constant name, so CONNECTED and DISCONNECTED map
     * straight across.
     */
    private void network(NetworkInfo.State state) {
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /**
     * The APK's name and download URL both carry the package and version, for example
     * com.tordetix.gamesdk-2.apk. pkgSize is "1" and the channel is "318".
     */
    private NSUpdateInfo update(String pkg, int version) {
        NSUpdateInfo info = new NSUpdateInfo();
        info.pkgSize = "1";
        info.downloadUrl = server.url() + "/nsdk/apk/" + pkg + "-" + version + ".apk";
        info.setApkName(pkg + "-" + version + ".apk");
        info.setVerCode(String.valueOf(version));
        info.setChannelId("318");
        return info;
    }

    /**
     * Advances the main looper by half a second so the downloader's scheduled work sees the latest
     * status.
     */
    private static void poll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Downloads the stand-in's APK through UpdateDownloader as the update job does, up to the install checks. */
    private File install(NSUpdateInfo info, boolean rightMd5) throws Exception {
        // Clearing the handler and the Downloads state makes each call start afresh as download 1,
        // so a download 2 can only be a new request.
        UpdateDownloader.getInstance().clearHandler();
        Downloads.freshProcess();
        UpdateDownloader.getInstance().startDownload(game, info);
        File apk = Downloads.run(1, DownloadManager.STATUS_SUCCESSFUL, -1);
        // The MD5 is set after the file exists but before poll(), so the install check that runs
        // on success compares against it.
        info.setPkgMd5(rightMd5 ? Md5Util.md5OfFile(apk.getPath()) : "0123456789abcdef0123456789abcdef");
        poll();
        return apk;
    }

    @Test
    public void installChecksPackageVersionsAndMd5BeforeStartingTheInstaller() throws Exception {
        File apk = install(update("com.other.game", 2), true);
        // An APK for another package is refused with the toast 包名错误,无法安装 and deleted.
        assertEquals("包名错误,无法安装", ShadowToast.getTextOfLatestToast());
        assertFalse(apk.exists());

        NSUpdateInfo newer = update("com.tordetix.gamesdk", 2);
        // The APK is version 2 but the info claims 3, so it is deleted and the same URL is
        // requested again as download 2.
        newer.setVerCode("3");
        apk = install(newer, true);
        assertFalse(apk.exists());
        assertEquals(newer.downloadUrl, Downloads.request(2).getUri().toString());

        // With the installed app already at version 2, an update to 2 is deleted and downloaded
        // again to a file of the same name.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).versionCode = 2;
        apk = install(update("com.tordetix.gamesdk", 2), true);
        assertFalse(apk.exists());
        assertEquals(apk.getName(), new File(Downloads.request(2).getDestination().getPath()).getName());
        // The installed version is put back to 0 so the later cases pass the version check.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).versionCode = 0;

        NSUpdateInfo channelOne = update("com.tordetix.gamesdk", 2);
        channelOne.setChannelId("1");
        // On channel "1" a wrong MD5 still reaches the installer, so the MD5 check applies to
        // channel "318" but not to "1".
        install(channelOne, false);
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());

        apk = install(update("com.tordetix.gamesdk", 2), false);
        assertNull(shadowOf(game).getNextStartedActivity());
        AlertDialog md5 = ShadowAlertDialog.getLatestAlertDialog();
        // On channel "318" a wrong MD5 starts no installer and shows this dialog instead. Its 退出
        // button ends the process.
        assertEquals("检测包体md5值不匹配，包体有损坏，是否重新下载", shadowOf(md5).getMessage().toString());
        assertTrue(Sdk.click(md5, "退出"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void progressFollowsTheDownloadStatus() throws Exception {
        UpdateDownloader.getInstance().startDownload(game, update("com.tordetix.gamesdk", 2));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Downloads.run(1, DownloadManager.STATUS_PENDING, 0);
        poll();
        // A pending download shows 正在获取下载内容.
        assertEquals("正在获取下载内容", shadowOf(progress).getMessage().toString());
        Downloads.run(1, DownloadManager.STATUS_RUNNING, 300);
        poll();
        assertTrue(shadowOf(progress).getMessage().toString().startsWith("正在下载\n当前已下载"));
        // The progress bar follows the byte count, here 300.
        assertEquals(300, progress.getProgress());

        Downloads.reason = DownloadManager.PAUSED_WAITING_TO_RETRY;
        Downloads.run(1, DownloadManager.STATUS_PAUSED, 300);
        // The status is polled twice, so more than one check sees the pause. None of them may
        // start a second download, and every cursor they opened must be closed.
        poll();
        poll();
        assertTrue(shadowOf(progress).getMessage().toString().startsWith("等待重新下载"));
        assertFalse(Downloads.exists(2));
        assertTrue(Downloads.cursors.stream().allMatch(Cursor::isClosed));

        Downloads.run(1, DownloadManager.STATUS_FAILED, 300);
        poll();
        // A failed download closes the dialog, shows 下载失败 and clears the downloading flag, so a
        // later update can start.
        assertFalse(progress.isShowing());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(UpdateDownloader.downloading);
    }

    /** The game started again (a new process), then recreated, follows its saved download to the installer. */
    @Test
    public void aStartAgainFollowsTheSavedDownloadInItsNewActivity() throws Exception {
        NSUpdateInfo info = update("com.tordetix.gamesdk", 2);
        UpdateDownloader.getInstance().startDownload(game, info);
        // The MD5 is taken from the partly written file, which is the same file the later
        // successful run reports.
        info.setPkgMd5(Md5Util.md5OfFile(Downloads.run(1, DownloadManager.STATUS_RUNNING, 100).getPath()));
        UpdateDownloader.getInstance().clearHandler();
        // Nulling these statics stands for a new process, so the next startDownload follows the
        // saved download 1 rather than a fresh one.
        UpdateDownloader.instance = null;
        UpdateDownloader.progressDialog = null;
        UpdateDownloader.downloading = false;
        ActivityController<Activity> again = Robolectric.buildActivity(Activity.class).setup();
        UpdateDownloader.getInstance().startDownload(again.get(), info);
        poll();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The new dialog picks up the saved download's 100 bytes.
        assertEquals(100, progress.getProgress());

        UpdateDownloader.hideProgressDialog();
        again.pause().stop().destroy();
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        // The old activity is gone, so resuming must not show its dialog again.
        UpdateDownloader.showProgressOnResume();
        assertFalse(progress.isShowing());
        UpdateDownloader.getInstance().startDownload(recreated, info);
        // The new dialog is built on the recreated activity, not on a destroyed one.
        assertSame(recreated, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        Downloads.run(1, DownloadManager.STATUS_SUCCESSFUL, -1);
        poll();
        // Success on the followed download leads to the installer from the recreated activity,
        // with no second request.
        assertFalse(Downloads.exists(2));
        assertEquals(Intent.ACTION_VIEW, shadowOf(recreated).getNextStartedActivity().getAction());
    }

    @Test
    public void noNetworkNoSpaceAndNoToTheUpdateShowTheirDialogs() throws Exception {
        network(NetworkInfo.State.DISCONNECTED);
        NSUpdateInfo info = update("com.tordetix.gamesdk", 2);
        UpdateDownloader.getInstance().startDownload(game, info);
        // With no network, the download stops at this dialog and no request is made.
        assertEquals("网络连接异常，请检查网络连接是否正常，仅支持wifi和4G下载",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        network(NetworkInfo.State.CONNECTED);
        // Only 100 blocks are free now, so the retry passes the network check but fails the space
        // check.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
        assertTrue(Sdk.click(ShadowAlertDialog.getLatestAlertDialog(), "重试"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sd卡存储空间不足，请先清理内存垃圾", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The space check also stops the download before any request.
        assertFalse(Downloads.exists(1));

        UpdateDialogs.getInstance().showUpdateDialog(game, info);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Answering 否 to the update dialog ends the process, and the check just above shows that
        // showing the dialog alone does not.
        assertTrue(Sdk.click(ShadowAlertDialog.getLatestAlertDialog(), "否"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
