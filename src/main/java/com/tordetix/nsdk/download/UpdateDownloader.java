/*
 * Drives the app-update download through the system DownloadManager. startDownload first looks for
 * a download id saved earlier: it resumes polling if that download is still in progress, installs
 * it if it has already finished, and otherwise enqueues a new request. Polling goes through
 * PollTask, which calls queryProgress every 500 ms and posts the results to ProgressHandler; that
 * handler updates the static progressDialog and stops the loop through clearHandler. The static
 * instance, downloading flag, progressDialog and updateInfo are shared with ProgressHandler and
 * UpdateDialogs.
 */
package com.tordetix.nsdk.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tordetix.nsdk.bean.NSUpdateInfo;
import com.tordetix.nsdk.tool.NSdkLogger;
import com.tordetix.nsdk.tool.NSdkTools;

import java.io.File;

public class UpdateDownloader {

    /**
     * Set when polling starts and reset by ProgressHandler on any terminal status;
     * showProgressOnResume reads it.
     */
    static boolean downloading = false;
    static UpdateDownloader instance;
    /**
     * Static, so UpdateDialogs.showNoNetworkDialog can reuse the info from the last startDownload
     * call.
     */
    public static NSUpdateInfo updateInfo;
    private Context context;
    /**
     * Shared with ProgressHandler, which updates and dismisses it.
     */
    static ProgressDialog progressDialog;
    /**
     * Replaced on every startDownload and bound to the Activity that started it; PollTask posts to
     * it directly.
     */
    ProgressHandler handler;
    private DownloadManager downloadManager;
    private long downloadId;
    private String downloadDir = "/NSDKDownload/";
    NSdkLogger logger = NSdkLogger.getInstance();

    private UpdateDownloader() {
    }

    /**
     * Lazily created on first call, with no locking.
     */
    public static UpdateDownloader getInstance() {
        if (instance == null) {
            instance = new UpdateDownloader();
        }
        return instance;
    }

    void showToast(String msg) {
        Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showProgressOnResume() {
        // getOwnerActivity is set by showProgressDialog, so the dialog is only shown again while
        // its Activity still exists.
        if (progressDialog != null && downloading && !progressDialog.getOwnerActivity().isDestroyed()) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
                Log.i("NSdk", "progressDialog show onResume");
            }
        }
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns the COLUMN_REASON of the current download, but only while it is paused.
     */
    final int queryFailReason() {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId).setFilterByStatus(DownloadManager.STATUS_PAUSED);
        Cursor c = downloadManager.query(query);
        try {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_REASON);
            if (c.moveToNext()) {
                return c.getInt(columnIndex);
            }
        } finally {
            c.close();
        }
        // 0 means no paused row matched the current id.
        return 0;
    }

    private void startPolling() {
        // An id of 0 means nothing has been resumed or enqueued yet, so no dialog or polling is
        // started.
        if (this.downloadId != 0L) {
            showProgressDialog();
            handler.post(pollTask);
            logger.infoAndRecord("startQuery download running ");
        }
    }

    /**
     * The same runnable instance is posted every time, so removeCallbacksAndMessages(null) in
     * clearHandler cancels it.
     */
    final PollTask pollTask = new PollTask(this);

    final void queryProgress() {
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    logger.infoAndRecord("c.moveToFirst");
                    int currentBytes = c.getInt(c
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int totalBytes = c.getInt(c
                            .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    int status = c.getInt(c
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    Message msg = Message.obtain();
                    // Nothing is sent while the total size is not positive, so the dialog keeps
                    // its initial text until the size is known.
                    if (totalBytes > 0) {
                        msg.what = 1001;
                        msg.arg1 = currentBytes;
                        msg.arg2 = totalBytes;
                        msg.obj = status;
                        handler.sendMessage(msg);
                    }
                }
            } finally {
                c.close();
            }
        }
    }

    private void showProgressDialog() {
        // The dialog is recreated when the current context is a different Activity from its owner,
        // which keeps it tied to the screen that started the download.
        if (progressDialog == null || progressDialog.getOwnerActivity() != this.context) {  // 进度框随发起下载的Activity重建
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setOwnerActivity((Activity) this.context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("正在获取下载内容...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Returns the DownloadManager status for enqueueId, or 0 when the cursor is null or holds no
     * row.
     */
    public int queryStatus(long enqueueId) {
        int status = 0;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(enqueueId);
        Cursor c = downloadManager.query(query);
        if (c != null) {
            try {
                if (c.moveToFirst())
                    status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            } finally {
                c.close();
            }
        }
        return status;
    }

    public void startDownload(Context context, NSUpdateInfo info) {
        this.context = context;
        // Runs before the new handler is created, so callbacks queued on the old one cannot keep
        // polling.
        clearHandler();  // 停掉上一次的进度轮询，下面只留一个
        // Requires an Activity; the handler holds it weakly for progress updates and installing.
        handler = new ProgressHandler((Activity) context);
        this.updateInfo = info;
        // 下载什么东西
        NSdkLogger.getInstance().infoAndRecord("startDownload NSUpdateInfo =" +
                this.updateInfo.toString());
        // When DownloadManager is disabled, the URL is opened in a browser and nothing is tracked.
        if (!DownloadHelper.isDownloadManagerEnabled(this.context)) {
            DownloadHelper.openInBrowser(context, this.updateInfo.downloadUrl);
            return;
        }

        if (this.downloadManager == null) {
            this.downloadManager = (DownloadManager) this.context.getApplicationContext()
                    .getSystemService(Context.DOWNLOAD_SERVICE);
        }

        // -1 is the value that skips the resume checks and goes straight to a new enqueue.
        long downloadId = DownloadHelper.getSavedDownloadId(this.context);   // 给出原先下载的downloadId
        logger.infoAndRecord("下载前 获取本地保存 downloadId = " + downloadId);
        if (downloadId != -1L) {
            int status = this.queryStatus(downloadId);
            // An unfinished download is adopted and polled instead of being enqueued again; each
            // of these three statuses then returns below.
            if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PAUSED) {  // 未下载完：接着跟踪进度，完成后安装
                this.downloadId = downloadId;
                downloading = true;
                startPolling();
            }
            if (status == DownloadManager.STATUS_PENDING) {
                logger.infoAndRecord("downloadId 延时=" + downloadId + " ,status = " +
                        "STATUS_PENDING");
                return;
            }
            if (status == DownloadManager.STATUS_RUNNING) {
                logger.infoAndRecord("downloadId 进行=" + downloadId + " ,status = " +
                        "STATUS_RUNNING");
                return;
            }
            if (status == DownloadManager.STATUS_PAUSED) {
                logger.infoAndRecord("downloadI 暂停d=" + downloadId + " ,status = " +
                        "STATUS_PAUSED");
                return;
            }
            if (status == DownloadManager.STATUS_SUCCESSFUL) {  // 成功下载
                logger.infoAndRecord("downloadId=" + downloadId + "获取到有已下载的包 ,status = " + "STATUS_SUCCESSFUL");
                Uri uri = this.downloadManager
                        .getUriForDownloadedFile(downloadId);
                // A successful download with no file URI falls through and is downloaded again.
                if (uri != null) {
                    logger.infoAndRecord("init start install apk");
                    DownloadHelper.installDownloadedApk(this.context, downloadId);
                    return;
                }
            } else if (status == DownloadManager.STATUS_FAILED) {  // 失败下载
                logger.infoAndRecord("download failed " + downloadId);
            } else if (status == 0) {
                logger.infoAndRecord("downloadId=" + downloadId + " 无任何状态, status = STATUS_UN_FIND");
            } else {
                // Any other status returns without starting a download.
                logger.infoAndRecord("downloadId=" + downloadId + " ,status = " + status);
                return;
            }
        }
        // 如果意外下载中断，饭后应该重新建立下载服务
        enqueueDownload();
    }


    public void enqueueDownload() {
        try {
            // Without network, the retry dialog is shown and nothing is enqueued.
            if (!NSdkTools.isNetworkAvailable(this.context)) {  // 1.网络状态判断
                UpdateDialogs.getInstance().showNoNetworkDialog(this.context);
                return;
            }
            if (DownloadHelper.isExternalStorageMounted()) { // 2.存储空间
                long availableMemorySize = DownloadHelper.getAvailableExternalStorageSize();
                String pkgSize = this.updateInfo.pkgSize;
                // pkgSize is read as whole megabytes, e.g. "50" gives 52428800 bytes; a
                // non-numeric value throws and is logged by the catch below.
                long fileSize = Integer.parseInt(pkgSize) * 1024 * 1024;
                this.logger.infoAndRecord("可用sd内存=" +
                        availableMemorySize / 1024L / 1024L + " 包体大小=" + pkgSize);
                DownloadManager.Request request = new DownloadManager
                        .Request(Uri.parse(this.updateInfo.downloadUrl));
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE);

                // Free space must be strictly larger than the package, so equal sizes are refused.
                if (availableMemorySize <= fileSize) {  // sdcard空间判读
                    UpdateDialogs.getInstance().showNoSpaceDialog(this.context);
                    return;
                }

                // 下载路径以及位置
                request.setDestinationInExternalFilesDir(this.context,
                        Environment.DIRECTORY_DOCUMENTS, updateInfo.getApkName());
                // The static downPath points to the same file as the request destination, so other
                // code can find the APK.
                NSUpdateInfo.downPath = this.context.getExternalFilesDir(
                        Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator
                        + updateInfo.getApkName();
                logger.infoAndRecord("文件下载路径位置" + NSUpdateInfo.downPath);
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // 设置下载的标题
                request.setTitle(DownloadHelper.getAppName(this.context));
                // 设置下载内容
                request.setDescription(updateInfo.updateInfos);
                request.setVisibleInDownloadsUi(true);

                // The id is set before polling, since startPolling and queryProgress both read it.
                this.downloadId = downloadManager.enqueue(request);
                downloading = true;
                // The id is saved so a later startDownload can resume or install this download.
                DownloadHelper.saveDownloadId(this.context, this.downloadId);

                logger.infoAndRecord("加入下载队列，保存下载id" + this.downloadId);
                startPolling();
            } else {
                Toast.makeText(this.context, "sd卡不存在", Toast.LENGTH_SHORT).show();
                this.logger.error("sdcard 没有正常挂载");
            }
        } catch (Exception e) {
            this.logger.error("DownloadManager downloading error" + e);
            e.printStackTrace();
        }
    }

    public void clearHandler() {
        if (handler != null) {
            // Passing null removes both pending poll posts and queued progress messages.
            handler.removeCallbacksAndMessages(null);
        }
        logger.infoAndRecord(" handler 清空消息");
    }

}
