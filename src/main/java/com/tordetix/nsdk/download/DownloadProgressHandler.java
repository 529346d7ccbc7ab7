/*
 * Updates the shared static progress dialog from 1001 messages that
 * AppUpdateDownloader.reportProgress posts. It runs on the thread whose looper it was created on.
 * The Activity is held weakly, and messages are dropped once it has been collected. Success,
 * failure and unknown statuses stop polling through clearHandlerMessages and clear the downloading
 * flag; success also installs the package whose id was saved.
 */
package com.tordetix.nsdk.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.os.Handler;
import android.os.Message;

import com.tordetix.nsdk.tool.Logger;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

class DownloadProgressHandler extends Handler {
    /**
     * Weak so a queued message does not keep a finished Activity alive.
     */
    private WeakReference<Activity> activityRef;

    public DownloadProgressHandler(Activity mActivity) {
        activityRef = new WeakReference<Activity>(mActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
            case 1001:
                // Messages are ignored when no dialog has been created.
                if (AppUpdateDownloader.progressDialog != null) {

                    // With arg2=20971520 and arg1=5242880 this shows "5.00/20.00M"; the "#.00"
                    // pattern prints amounts below 1 MB without a leading zero, e.g. ".50".
                    double store = msg.arg2 / 1024.0 / 1024.0;
                    double download = msg.arg1 / 1024.0 / 1024.0;

                    DecimalFormat df = new DecimalFormat("#.00");
                    String total = df.format(store);
                    String down = df.format(download);
                    String showMsg = "\n当前已下载" + down + "/" + total + "M";

                    // Both bar values are in bytes, so the bar fills in proportion to
                    // downloaded/total.
                    AppUpdateDownloader.progressDialog.setMax(msg.arg2);
                    AppUpdateDownloader.progressDialog.setProgress(msg.arg1);
                    // obj is the Integer status boxed by reportProgress, converted back through
                    // its string form.
                    int status = Integer.parseInt(String.valueOf(msg.obj));// 下载状态
                    Logger.getInstance().log("curent " + showMsg + " || " + status);
                    switch (status) {
                        case DownloadManager.STATUS_PENDING:// 1
                            AppUpdateDownloader.progressDialog.setMessage("正在获取下载内容");
                            break;
                        case DownloadManager.STATUS_PAUSED:// 暂停
                            // A second query fetches the pause reason; if the row is no longer
                            // paused it returns 0 and the generic waiting text is used.
                            int reason =  AppUpdateDownloader.instance.getFailedReason();
                            switch (reason) {
                                case DownloadManager.PAUSED_QUEUED_FOR_WIFI:// 3
                                    AppUpdateDownloader.progressDialog.setMessage("正在等待WIFI" + showMsg);
                                    break;
                                case DownloadManager.PAUSED_WAITING_TO_RETRY:// 1
                                    AppUpdateDownloader.progressDialog.setMessage("等待重新下载"+ showMsg);
                                    break;
                                case DownloadManager.PAUSED_WAITING_FOR_NETWORK:// 2
                                    AppUpdateDownloader.progressDialog.setMessage("正在等待网络"+ showMsg);
                                    break;
                                case 0:
                                default:
                                    AppUpdateDownloader.progressDialog.setMessage("等待下载" + showMsg);
                                    break;
                            }
                            break;
                        case DownloadManager.STATUS_RUNNING:// 开始
                            AppUpdateDownloader.progressDialog.setMessage("正在下载" + showMsg);
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:// 下载完成
                            AppUpdateDownloader.progressDialog.setMessage("下载成功" + showMsg);
                            AppUpdateDownloader.progressDialog.dismiss();
                            // Removing the queued queryTask here stops further polls before
                            // installing.
                            AppUpdateDownloader.instance.clearHandlerMessages();// 移除更新消息
                            AppUpdateDownloader.downloading = false;
                            // Installs by the persisted download id, not the downloader's field.
                            DownloadHelper.installApk(activity, DownloadHelper.getSavedDownloadId(activity));// 安装本地更新包
                            break;
                        case DownloadManager.STATUS_FAILED:// 下载失败
                            AppUpdateDownloader.progressDialog.setMessage("下载失败" + showMsg);

                            AppUpdateDownloader.progressDialog.dismiss();
                            AppUpdateDownloader.instance.showToast("下载失败");
                            AppUpdateDownloader.instance.clearHandlerMessages();// 移除更新消息
                            AppUpdateDownloader.downloading = false;
                            Logger.getInstance().log("curent " + showMsg + " || " + status);
                            break;
                        default:
                            // Any other status stops polling and clears the downloading flag.
                            AppUpdateDownloader.instance.showToast("未知原因停止下载");
                            AppUpdateDownloader.instance.clearHandlerMessages();// 移除更新消息
                            AppUpdateDownloader.downloading = false;

                            break;
                    }
                }

            // The 1001 case has no break and falls through to this empty default.
            default:
                break;
        }
    }
}
