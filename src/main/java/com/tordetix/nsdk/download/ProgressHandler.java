/*
 * Receives the progress messages that UpdateDownloader.queryProgress posts and turns them into
 * updates of the shared static progress dialog. Each message carries bytes downloaded in arg1,
 * total bytes in arg2 and the DownloadManager status in obj. Pending, running and paused statuses
 * only change the dialog text. Success, failure or an unknown status ends the loop by clearing the
 * downloader's handler and resetting the downloading flag, and success then installs the package.
 */
package com.tordetix.nsdk.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.tordetix.nsdk.tool.NSdkLogger;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

/**  下载进度处理，根据下载状态更新进度框
 */
class ProgressHandler extends Handler {
    /**
     * 通过弱引用持有Activity对象
     */
    private WeakReference<Activity> activityRef;
    /**
     * Only a weak reference is held, so a queued message never keeps a finished Activity alive.
     */
    public ProgressHandler(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Activity activity = activityRef.get();
        // Once the Activity has been collected, messages are dropped silently.
        if (activity != null) {
            // 1001 is the code queryProgress uses for progress messages; anything else, or a
            // missing dialog, is ignored.
            if (msg.what == 1001 && UpdateDownloader.progressDialog != null) {
                String currentProgress;
                // Bytes are converted to megabytes, e.g. arg1 3145728 gives 3.00 and arg2 10485760
                // gives 10.00.
                double currentMb = (msg.arg1 / 1024.0 / 1024);
                double totalMb = (msg.arg2 / 1024.0 / 1024);
                // The pattern "#.00" prints no leading zero below 1 MB, so 0.5 shows as .50.
                DecimalFormat fnum = new DecimalFormat("#.00");
                currentProgress = "\n当前已下载" + fnum.format(currentMb) + "/" + fnum.format(totalMb) + "M";
                UpdateDownloader.progressDialog.setMax(msg.arg2);
                UpdateDownloader.progressDialog.setProgress(msg.arg1);

                // obj holds a boxed int status, which is turned back into an int through its
                // string form.
                int status = Integer.parseInt(String.valueOf(msg.obj));
                NSdkLogger.getInstance().infoAndRecord("curent " + currentProgress + " || " + status);
                switch (status) {
                    case DownloadManager.STATUS_PENDING:
                        UpdateDownloader.progressDialog.setMessage("正在获取下载内容");
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        UpdateDownloader.progressDialog.setMessage("正在下载" + currentProgress);
                        break;

                    case DownloadManager.STATUS_PAUSED:
                        // For a paused download the reason is queried separately; it returns 0
                        // when no paused row is found, which falls to the default text.
                        int reason = UpdateDownloader.instance.queryFailReason();
                        switch (reason) {
                            case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                                UpdateDownloader.progressDialog.setMessage("正在等待网络" + currentProgress);
                                break;
                            case DownloadManager.PAUSED_WAITING_TO_RETRY:
                                UpdateDownloader.progressDialog.setMessage("等待重新下载" + currentProgress);
                                break;
                            case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                                UpdateDownloader.progressDialog.setMessage("正在等待WIFI" + currentProgress);
                                break;
                            default:
                                UpdateDownloader.progressDialog.setMessage("等待下载" + currentProgress);
                                break;
                        }
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        UpdateDownloader.progressDialog.setMessage("下载成功" + currentProgress);
                        UpdateDownloader.progressDialog.dismiss();
                        // Clearing the handler removes the pending poll, so no further progress
                        // messages arrive after the install starts.
                        UpdateDownloader.instance.clearHandler();
                        UpdateDownloader.downloading = false;
                        // The download id is read back from storage rather than from the
                        // downloader's field.
                        DownloadHelper.installDownloadedApk(activity, DownloadHelper.getSavedDownloadId(activity));
                        break;
                    case DownloadManager.STATUS_FAILED:
                        UpdateDownloader.progressDialog.setMessage("下载失败" + currentProgress);
                        UpdateDownloader.progressDialog.dismiss();
                        UpdateDownloader.instance.showToast("下载失败");
                        UpdateDownloader.instance.clearHandler();
                        UpdateDownloader.downloading = false;
                        NSdkLogger.getInstance().infoAndRecord("curent " + currentProgress + " || " + status);
                        break;
                    default:
                        // Any status outside the five handled ones stops polling with a generic
                        // toast.
                        UpdateDownloader.instance.showToast("未知原因停止下载");
                        UpdateDownloader.instance.clearHandler();
                        UpdateDownloader.downloading = false;
                        break;
                }
            }
        }
    }
}
