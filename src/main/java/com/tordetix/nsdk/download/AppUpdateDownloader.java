/*
 * Downloads an app-update APK through Android's DownloadManager and shows its progress in a modal
 * dialog. startDownload first looks up a download id persisted by DownloadHelper: an unfinished
 * download is polled again, a finished one with its file present is installed, and a failed or
 * unknown one is enqueued afresh. Polling runs on DownloadProgressHandler: queryTask calls
 * reportProgress every 500 ms, which posts a 1001 message carrying bytes, total and status, and
 * the handler updates the dialog and stops polling on a final status. The instance, dialog,
 * downloading flag and update info are static and shared with the handler. startDownload must run
 * first because it sets the context, handler and download manager the other methods use.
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
import com.tordetix.nsdk.tool.Logger;
import com.tordetix.nsdk.tool.NSdkTools;

import java.io.File;

/**
 * implement app download and upgrade logic
 *
 */

public class AppUpdateDownloader {

    /**
     * Created on the first getInstance call; DownloadProgressHandler reaches it directly to call
     * getFailedReason, showToast and clearHandlerMessages.
     */
    static AppUpdateDownloader instance;

    /**
     * Shared with DownloadProgressHandler and the static show/hide helpers; showProgressDialog
     * replaces it when the starting Activity changes.
     */
    static ProgressDialog progressDialog;

    /**
     * Set when polling of a saved download starts or a new request is enqueued; the handler clears
     * it on success, failure or an unknown status.
     */
    static boolean downloading;// 下载状态

    /**
     * Set by startDownload; enqueueDownload reads its url, size, apk name and description.
     */
    public static NSUpdateInfo updateInfo;

    private DownloadManager downloadManager;
    /**
     * Zero until enqueueDownload assigns it or startDownload adopts a saved unfinished id;
     * startQuerying does nothing while it is zero.
     */
    private long downloadId;
    /**
     * Replaced on every startDownload and bound to that call's Activity.
     */
    DownloadProgressHandler handler;

    /**
     * Runnable to query the download manager and reports progress.
     */
    final DownloadQueryTask queryTask = new DownloadQueryTask(this);

    private Context context;

    Logger logger = Logger.getInstance();

    private String downloadDir = "/NSDKDownload/";// 下载路径

    private AppUpdateDownloader(){}

    public static AppUpdateDownloader getInstance(){
        if(instance == null){
            instance = new AppUpdateDownloader();
        }
        return instance;
    }


    /**
     * Uses the context stored by the latest startDownload call.
     */
    void showToast(String text){
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void resumeProgressDialog()
    {
        // Reshows the dialog only while a download is in progress and its owner Activity is not
        // destroyed; the log text ties this to the host's resume.
        if(progressDialog != null && downloading && !progressDialog.getOwnerActivity().isDestroyed())
        {
            if(!progressDialog.isShowing())
            {
                progressDialog.show();
                Log.i("NSdk","progressDialog show onResume");
            }

        }
    }

    public static void hideProgressDialog()
    {
        // Only dismisses the dialog and leaves downloading unchanged, so resumeProgressDialog can
        // show it again later.
        if(progressDialog != null)
        {
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

        }
    }

    /**
     * query this download if paused and return its pause reason,
     * or 0 if it is not paused.
     */
    final int getFailedReason() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        // Filtering by both id and STATUS_PAUSED leaves the cursor empty unless this download is
        // paused, so 0 covers both "not paused" and "not found"; for paused rows COLUMN_REASON
        // holds a PAUSED_* code.
        query.setFilterByStatus(DownloadManager.STATUS_PAUSED);
        Cursor cur = downloadManager.query(query);
        try {
            int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_REASON);
            if (cur.moveToNext()) {
                return cur.getInt(columnIndex);
            }
        } finally {
            cur.close();
        }
        return 0;
    }


    /**
     * start query download progress
     */
    private void startQuerying() {
        if(downloadId != 0){
            showProgressDialog();// 显示进度框
            // post runs queryTask at once on the handler's thread, and the task then reposts
            // itself every 500 ms.
            handler.post(queryTask);
            logger.log("startQuery download running ");
        }

    }

    /**
     * Queries the download manager about downloads that have been requested.
     */
    final void reportProgress() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c != null) {

            try {
                if (c.moveToFirst()) {

                    logger.log("c.moveToFirst");
                    int download = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int total = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

                    Message message = Message.obtain();
                    // DownloadManager reports a total of -1 while the size is still unknown, so no
                    // message is sent until it is known; e.g. 5 MB of 20 MB sends arg1=5242880,
                    // arg2=20971520 and the status boxed in obj.
                    if (total>0) {
                        message.what = 1001;
                        message.arg1 = download;
                        message.arg2 = total;
                        message.obj = status;
                        handler.sendMessage(message);
                    }
                }
            } finally {
                c.close();
            }
        }
    }

    /**
     * 显示进度框
     */
    private void showProgressDialog() {
        // Rebuilt when none exists or it belongs to another Activity; the cast requires the
        // context to be an Activity, and Back and outside taps cannot dismiss it, so only the
        // handler closes it.
        if(progressDialog == null || progressDialog.getOwnerActivity() != context){// 进度框随发起下载的Activity重建
            progressDialog = new ProgressDialog(context);
            progressDialog.setOwnerActivity((Activity) context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("正在获取下载内容..."); // 设置进度条的提示信息
            progressDialog.setIndeterminate(false); // 设置进度条是否不确定
            progressDialog.setCancelable(false); // 设置是否可以通过点击Back键取消
            progressDialog.setCanceledOnTouchOutside(false); // 设置在点击Dialog外是否取消Dialog
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    public int getDownloadStatus(long downId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downId);
        Cursor c = downloadManager.query(query);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    // Returns a DownloadManager STATUS_* value, or 0 when the id has no row, which
                    // startDownload treats as "not found".
                    return c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                c.close();
            }
        }
        return 0;
    }

    /**
     * 检查本地下载信息
     */
    public void startDownload(Context context, NSUpdateInfo updateInfo) {
        this.context = context;

        // Clearing first matters because the old handler's queryTask keeps reposting itself and
        // would poll alongside the new one.
        clearHandlerMessages();// 停掉上一次的进度轮询，下面只留一个
        handler = new DownloadProgressHandler((Activity) context);

        AppUpdateDownloader.updateInfo = updateInfo;

        Logger.getInstance().log("startDownload NSUpdateInfo ="+AppUpdateDownloader.updateInfo.toString());

        // Without an enabled DownloadManager the url is opened in a browser and nothing is
        // tracked.
        if(!DownloadHelper.isDownloadManagerEnabled(context)){
            DownloadHelper.openInBrowser(context,updateInfo.downloadUrl);
            return;
        }

        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }

        // -1 means no id was saved, so a fresh request is enqueued.
        long downLoadId = DownloadHelper.getSavedDownloadId(context);
        logger.log("下载前 获取本地保存 downloadId = "+downLoadId);

        if(downLoadId == -1){
            enqueueDownload();
            return;
        }

        int status = getDownloadStatus(downLoadId);
        // Only these three states adopt the saved id and poll; their switch cases below just log.
        if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
                || status == DownloadManager.STATUS_PAUSED) {// 未下载完：接着查询进度，完成后安装
            downloadId = downLoadId;
            downloading = true;
            startQuerying();
        }
        switch (status) {
            case DownloadManager.STATUS_PAUSED:// 4
                logger.log("downloadI 暂停d=" + downLoadId + " ,status = STATUS_PAUSED");
                break;
            case DownloadManager.STATUS_RUNNING:// 2
                logger.log("downloadId 进行=" + downLoadId + " ,status = STATUS_RUNNING");
                break;
            case DownloadManager.STATUS_FAILED:// 16
                logger.log("download failed " + downLoadId);
                // Enqueuing replaces the saved id with the new request's id.
                enqueueDownload();// 重新下载
                break;
            case DownloadManager.STATUS_SUCCESSFUL:// 8
                logger.log("downloadId=" + downLoadId + "获取到有已下载的包 ,status = STATUS_SUCCESSFUL");
                // A successful row whose file Uri is null is downloaded again instead of
                // installed.
                if(downloadManager.getUriForDownloadedFile(downLoadId) != null ){
                    logger.log("init start install apk");
                    DownloadHelper.installApk(context, downLoadId);
                }else{
                    enqueueDownload();// 重新下载
                }
                break;
            case DownloadManager.STATUS_PENDING:// 1
                logger.log("downloadId 延时=" + downLoadId + " ,status = STATUS_PENDING");
                break;
            // The saved id no longer exists in DownloadManager.
            case 0:
                logger.log("downloadId=" + downLoadId + " 无任何状态, status = STATUS_UN_FIND");
                enqueueDownload();
                break;
            default:
                // Any other status is only logged; no polling starts and nothing is enqueued.
                logger.log("downloadId=" + downLoadId + " ,status = " + status);
                break;
        }
    }


    /**
     * enqueue download task
     */
  public void enqueueDownload() {
    try {

      if(NSdkTools.isNetworkAvailable(context)){
          if (DownloadHelper.isExternalStorageMounted()) {
              // 判断SD空间
            long freeSpace = DownloadHelper.getAvailableExternalSize();
            // pkgSize is text in megabytes: "25" gives 25*1024*1024 = 26214400 bytes; a
            // non-numeric value throws and lands in the catch below.
            long apkSize = Integer.parseInt(updateInfo.pkgSize) * 1024 * 1024;
            logger.log("可用sd内存="+(freeSpace / 1024L /1024L) +" 包体大小="+ updateInfo.pkgSize);
            // 允许在移动网络和WIFI下下载

            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(updateInfo.downloadUrl));
            // Both mobile data and Wi-Fi are allowed, so the download is not held back waiting for
            // Wi-Fi.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

              // 剩余空间不足以存放要下载的包体
              if (freeSpace <= apkSize) {
                  // Free space equal to the package size also counts as too little; returning here
                  // enqueues nothing and leaves downloading and the saved id as they were.
                  DownloadDialogs.getInstance().showNoSpaceDialog(context);
                  return;
              }

            // 设置下载到本地路径，这里直接下载到应用的外部存储目录上
              request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOCUMENTS, updateInfo.getApkName());
              // Must name the same directory and file as the destination set on the request above,
              // since other code reads this static path.
              NSUpdateInfo.downPath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + updateInfo.getApkName();

            logger.log("文件下载路径位置"+ NSUpdateInfo.downPath);

            request.allowScanningByMediaScanner();
            // 设置下载时的通知栏，以便一直查看下载状态。
            // VISIBILITY_VISIBLE_NOTIFY_COMPLETED 可以使下载完成时也显示通知栏。
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // 设置下载状态栏的标题
            request.setTitle(DownloadHelper.getAppName(context));

            // 设置下载中通知栏提示的介绍
            request.setDescription(updateInfo.updateInfos);
            request.setVisibleInDownloadsUi(true);

            // 返回当前下载项目的id。id是不会重复的，利用id可以唯一的区分不同的下载
            downloadId = downloadManager.enqueue(request);// 保存下载的升级ID
            downloading = true;
            // Persisting the id lets a later startDownload resume or install this download instead
            // of starting over.
            DownloadHelper.saveDownloadId(context,downloadId);

            logger.log("加入下载队列，保存下载id"+downloadId);

            // 开始从下载管理器中查询下载的状态信息
            startQuerying();// 进入轮训 模式
          } else {
              // Without mounted external storage only a toast and a log entry result.
              Toast.makeText(context, "sd卡不存在", Toast.LENGTH_SHORT).show();
              logger.error("sdcard 没有正常挂载" );
          }
      }else{
          // Without a network a dialog is shown and no request is made.
          DownloadDialogs.getInstance().showNoNetworkDialog(context);
      }
    } catch (Exception e) {
      // Any exception, such as a bad pkgSize, is only logged and nothing is enqueued.
      logger.error("DownloadManager downloading error" + e);
      e.printStackTrace();
    }
  }


    /**
     * 清除消息，防止apk升级过程中内存泄露
     */
    public void clearHandlerMessages() {
        if(handler != null){
            // A null token removes both the pending queryTask posts and queued 1001 messages,
            // which ends the poll loop.
            handler.removeCallbacksAndMessages(null);
        }
        logger.log(" handler 清空消息");
    }

}
