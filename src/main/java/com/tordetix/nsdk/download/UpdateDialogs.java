/*
 * Builds and shows the update flow's alert dialogs and wires each button to a small listener
 * class. The update prompt, the network retry and the mobile-data confirmation all lead to
 * UpdateDownloader.startDownload, and the damage dialog re-enqueues a download. Every negative
 * button kills the process. All dialogs are non-cancelable, so a button press is the only way out.
 */
package com.tordetix.nsdk.download;

import android.app.AlertDialog;
import android.content.Context;

import com.tordetix.nsdk.bean.NSUpdateInfo;

/**
 * 检测更新提示框
 */
public class UpdateDialogs {
   /**
    * Holds the most recently created builder; each show method replaces it.
    */
   public static AlertDialog.Builder builder;
    private static UpdateDialogs instance;

    /**
     * Double-checked lazy creation under the class lock.
     */
    public static UpdateDialogs getInstance() {
        if (instance == null) {
            synchronized (UpdateDialogs.class) {
                if (instance == null) {
                    instance = new UpdateDialogs();
                }
            }
        }
        return instance;
    }

    public void showNoNetworkDialog(Context context) {
        // Uses the update info that the last startDownload stored in UpdateDownloader.
        showNetworkErrorDialog(context, UpdateDownloader.updateInfo);
    }

    public void showUpdateDialog(Context context, NSUpdateInfo updateInfo) {
        builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("更新提示");
        builder.setMessage(updateInfo.updateMessage());
        builder.setPositiveButton("立即更新", new UpdateNowListener(this, context, updateInfo));
        builder.setNegativeButton("否", new ExitOnCancelListener(this));
        // With back and outside touches disabled, the user must either update or exit.
        builder.setCancelable(false);
        builder.create().show();
    }

    public void showMd5ErrorDialog(Context context, String downPath) {
        builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage("检测包体md5值不匹配，包体有损坏，是否重新下载");
        builder.setNegativeButton("退出", new ExitOnQuitListener(this));
        // downPath is passed to the listener so the damaged file is removed before the new
        // download starts.
        builder.setPositiveButton("重新下载", new RetryDownloadListener(this, downPath));
        builder.setCancelable(false);
        builder.show();
    }

    public void showNoSpaceDialog(Context context) {
        builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage("sd卡存储空间不足，请先清理内存垃圾");
        builder.setNegativeButton("确定", new ExitOnStorageListener(this));
        builder.setCancelable(false);
        builder.show();
    }

    public void showMobileDataDialog(Context context, NSUpdateInfo updateInfo) {
        builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage("当前网络状态- 4G, 是否下载?");
        builder.setPositiveButton("是", new Download4gListener(this, context, updateInfo));
        builder.setNegativeButton("否", new ExitOnNoListener(this));
        builder.setCancelable(false);
        builder.show();
    }

    public void showNetworkErrorDialog(Context context, NSUpdateInfo updateInfo) {
        builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage("网络连接异常，请检查网络连接是否正常，仅支持wifi和4G下载");
        // The retry listener re-reads the network type, so pressing retry can repeat this dialog.
        builder.setPositiveButton("重试", new RetryNetworkListener(this, context, updateInfo));
        builder.setNegativeButton("退出", new ExitOnRetryListener(this));
        builder.setCancelable(false);
        builder.show();
    }
}
