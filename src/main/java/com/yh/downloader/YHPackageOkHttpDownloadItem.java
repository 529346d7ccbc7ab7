/*
 * Carries one file through one or more download attempts. Each attempt builds the URL from the
 * current mirror, the sub path for the item's type and the item's name. It streams the body into
 * the item's temp file through an OkHttp async call, renames the file into place and optionally
 * compares its MD5 with the manifest. It then reports the outcome to
 * YHPackageDownload.loadOverCallbackHandler on the UI thread; after a failure the coordinator
 * calls loadAgain, which switches mirror and waits longer the more this transfer has failed.
 */
package com.yh.downloader;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class YHPackageOkHttpDownloadItem {
    public boolean isSuccess = false;
    /**
     * This transfer's own retry count, used only to choose the delay in loadAgain.
     */
    private int _failCount = 0;
    /**
     * Current mirror position; each transfer starts on mirror 0.
     */
    private int index = 0;
    private Request request;
    private Call call;
    private Activity unityActivity;
    public YHDownloadItem item;
    private boolean checkMd5;
    private int serverUrlCount;
    private String serverUrl;
    private OkHttpClient client;

    public YHPackageOkHttpDownloadItem(OkHttpClient client, YHDownloadItem item, boolean checkMd5, int serverUrlCount) {
        this.item = item;
        this.checkMd5 = checkMd5;
        this.serverUrlCount = serverUrlCount;
        serverUrl = YHPackageDownload.GetNewUrl(0);
        unityActivity = UnityPlayer.currentActivity;
        this.client = client;
    }

    public void start() {
        downloadFile();
    }

    /**
     * Moves to the next mirror, wrapping after the last, and retries. The first retry starts at
     * once, the second after 3 s, the third after 10 s and later ones after 30 s. With two
     * mirrors, retries use mirrors 1, 0, 1, and so on. A true recount makes this call count as a
     * first retry.
     */
    public void loadAgain(boolean recount) {
        if (recount) {
            _failCount = 0;
        }
        _failCount++;
        index++;
        index = (index < serverUrlCount) ? index : 0;
        serverUrl = YHPackageDownload.GetNewUrl(index);

        if (_failCount == 1) {
            downloadFile();
        }else if (_failCount == 2) {
            delayToload(3);
        } else if (_failCount == 3) {
            delayToload(10);
        } else {
            delayToload(30);
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the retry runs on that thread.
     */
    private void delayToload(long second) {
        Handler mainHandler = new Handler();
        mainHandler.postDelayed(this::downloadFile, second * 1000);
    }

    /**
     * Runs on the UI thread after each attempt and hands this object to the coordinator, which
     * disposes it on success or queues it for retry.
     */
    private void onDoneCallBack(boolean isSuccess, String errorMessage) {
        this.isSuccess = isSuccess;
        if (!isSuccess) {
            Log.d("YHDownload", "Fail=" + serverUrl+",error="+errorMessage);
        }

        call = null;
        request = null;
        YHPackageDownload.loadOverCallbackHandler(this);
    }

    /**
     * Type 2 items take the second sub path, others the first. OkHttp calls back on its own
     * thread, and each outcome is posted to the UI thread.
     */
    private void downloadFile() {
        String url = serverUrl + YHPackageDownload.GetSubPath() + '/' + item.subName;
        if (item.resType == 2) {
            url = serverUrl + YHPackageDownload.GetSubPath2() + '/' + item.subName;
        }
        Log.d("YHDownload", "download file:" + url);
        item.removeTemp();
        item.makeFilePath();
        request = new Request.Builder().url(url).build();
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                unityActivity.runOnUiThread(() -> onDoneCallBack(false,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx response is closed here; otherwise the body stream is closed by the
                // try below.
                if (!response.isSuccessful()) {
                    response.close();
                    unityActivity.runOnUiThread(()->onDoneCallBack(false,"response fail"));
                    return;
                }
                long total=response.body().contentLength();
                try(InputStream is = response.body().byteStream();
                    FileOutputStream fileOutputStream = new FileOutputStream(item.tempName)){
                    final byte[] buffer = new byte[102400];
                    int len;
                    int num = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                        num += len;
                    }
                    // The temp file is renamed once the stream has ended with the bytes the reported
                    // content length names (-1 when it is unknown, as for a chunked body).
                    if(num * 1.0f >= total) {
                        // If the target already counts as downloaded, the temp file is left in
                        // place and the attempt still succeeds.
                        if (!item.isDownloaded()) {
                            File fileTemp =  new File(item.tempName);
                            File file = new File(item.fileName);
                            // A missing temp file or a failed rename is reported as a failure, so
                            // the coordinator retries.
                            if (fileTemp.exists() && fileTemp.renameTo(file)) {
                                if(checkMd5) {
                                    String fileMd5 = YHPackageUtil.getMD5(item.fileName);
                                    if (fileMd5.equalsIgnoreCase(item.md5)) {
                                        unityActivity.runOnUiThread(()-> onDoneCallBack(true, null));
                                    } else {
                                        // On an md5 mismatch the renamed file is deleted, so
                                        // the retry fetches it again, and the failure is
                                        // reported.
                                        file.delete();
                                        unityActivity.runOnUiThread(()->onDoneCallBack(false,"md5 error"));
                                    }
                                } else {
                                    unityActivity.runOnUiThread(()-> onDoneCallBack(true, null));
                                }
                            } else {
                                unityActivity.runOnUiThread(()->onDoneCallBack(false, "file not exists"));
                            }
                        } else {
                            unityActivity.runOnUiThread(()->onDoneCallBack(true, null));
                        }
                    } else {
                        unityActivity.runOnUiThread(()->onDoneCallBack(false, "stream ended short"));
                    }
                } catch (Exception e) {
                    // Any read, write or MD5 error is reported as a failure for retry.
                    e.printStackTrace();
                    unityActivity.runOnUiThread(()->onDoneCallBack(false,e.getMessage()));
                }
            }
        });
    }

    public void resetInfo() {
        isSuccess = false;
    }

    /**
     * Called only after a success, once the coordinator has removed this object from its lists.
     */
    public void dispose() {
        unityActivity = null;
        client = null;
        item = null;
    }
}
