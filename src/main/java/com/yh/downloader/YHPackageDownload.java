/*
 * Coordinates a batch of resource downloads from static state shared by the UI thread and helper
 * threads. init reads settings and name,md5,size manifests into a pending list. A background scan
 * then removes entries already on disk, fires an init event and starts the first transfers on the
 * UI thread. Each transfer reports back through loadOverCallbackHandler, which counts it, queues
 * failures for retry and starts the next one, keeping at most max_download_task running. Starts
 * pause after StopTask, off Wi-Fi in Wi-Fi-only mode, or when storage is short; polling threads or
 * a resume resume them, and once every list is empty a completed event fires and state is cleared.
 */
package com.yh.downloader;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.yh.commonutil.EvtData;
import com.yh.commonutil.ReqData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class YHPackageDownload {
    private static final int EvtInit = 1001;
    private static final int EvtTips = 1002;
    private static final int EvtProgress = 1003;

    private static OkHttpClient _client;
    private static int max_download_task = 2;
    private static String _resDir;
    private static String _resDir2;
    private static String _subPath;
    private static String _subPath2;
    /**
     * Running transfers; its size compared with max_download_task decides whether loadTask may
     * start another.
     */
    private static final ArrayList<YHPackageOkHttpDownloadItem> allTaskList = new ArrayList<>();
    /**
     * Failed transfers awaiting retry; loadNextTask takes the oldest only when no pending item was
     * started.
     */
    private static final ArrayList<YHPackageOkHttpDownloadItem> failTaskList = new ArrayList<>();

    private static final ArrayList<YHDownloadItem> downLoadItems = new ArrayList<>();
    private static final ArrayList<String> serverUrlList = new ArrayList<>();
    private static float _currentCount = 0f;
    private static float _totalCount = 0f;
    private static long _currentSize = 0;
    private static long _totalSize = 0;
    private static Activity _context;
    private static boolean _isLoading = true;
    private static boolean _isWifiDownload = true;
    private static int _successCount = 0;
    private static int _failCount = 0;
    private static boolean _isWifiNow = true;
    private static boolean _isThreadRunning = true;
    /**
     * Set when loadNextTask held back for lack of Wi-Fi, so the polling thread refills slots when
     * Wi-Fi returns.
     */
    private static boolean _waitWifi = false;
    private static boolean _isSizeEnough = true;
    /**
     * Set when the low-storage tip first fires. showNotEnoughSizeTips checks it so the tip fires
     * at most once, and the polling thread reads it to refill slots once space is back.
     */
    private static boolean _isNotEnoughSizeTipsShowAlready = false;
    private static int serverUrlListCount = 1;
    private static final Object listLock = new Object();

    private static int _minMemorySize = 100;
    private static boolean _checkMd5 = true;
    public static String GetSubPath() { return _subPath; }
    public static String GetSubPath2() { return _subPath2; }

    /**
     * Type 2 entries go under _resDir2 and are added unconditionally. Type 1 entries go under
     * _resDir and are skipped when any queued item, of either type, has the same name. Other types
     * and a null name add nothing.
     */
    private static void addDownloadItem(String subName, String md5, long size, int resType){
        if (subName == null) {
            return;
        }
        if (resType == 2) {
            YHDownloadItem task = new YHDownloadItem(subName, _resDir2 + subName, md5, size, resType);
            downLoadItems.add(task);
            LogInfo("2 Add DownloadItem:" + subName + "," + md5 +","+ size + ","+ _resDir2);
        }
        if (resType == 1) {
            // skip names that are already queued
            boolean exist = false;
            YHDownloadItem item;
            for (int j = downLoadItems.size() -1 ; j >= 0; j--) {
                item = downLoadItems.get(j);
                if (subName.equals(item.subName)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                YHDownloadItem task = new YHDownloadItem(subName, _resDir + subName, md5, size, resType);
                downLoadItems.add(task);
                LogInfo("1 Add DownloadItem:" + subName + "," + md5 +","+ size+ ","+ _resDir);
            }
        }
    }

    /**
     * Each line is name,md5,size; lines with fewer than three fields are skipped and extra fields
     * are ignored. An unparsable size throws, which stops reading at that line while earlier lines
     * stay queued.
     */
    private static void addTaskByFile(String fileName, int resType) {
        try (InputStreamReader inputReader = new InputStreamReader( new FileInputStream(fileName))) {
            String arr[];
            long size;
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;
            while((line = bufReader.readLine()) != null) {
                arr = line.split(",");
                if (arr.length < 3) continue;
                size = Long.parseLong(arr[2]);
                addDownloadItem(arr[0], arr[1], size, resType);
            }
        } catch (Exception e) {
            Log.e("YHDownload", "Add TaskByFile:"+ fileName+" Exception",e);
        }
    }

    private static void LogInfo(String log) {
        Log.d("YHDownload", log);
    }

    private static final int TipsNoEnough = 1;

    /**
     * Ensures forward slashes and a trailing slash: a\b becomes a/b/, while a/b/ is returned
     * unchanged.
     */
    private static String pathInRule(String path) {
        String path2 = path.replace('\\', '/');
        if (!path2.endsWith("/")) {
            return path2 + '/';
        }
        return path2;
    }

    /**
     * Reads all settings from the JSON and then starts the background scan; later download calls
     * use the client, activity and mirror list it sets.
     */
    public static void init(String json) {
        ReqData data = ReqData.getData(json);
        _resDir = data.asString("res_dir", null);
        _resDir = pathInRule(_resDir);
        _resDir2 = data.asString("res_dir2", "");
        _resDir2 = pathInRule(_resDir2);
        _client = new OkHttpClient();
        _context = UnityPlayer.currentActivity;
        _isWifiNow = YHPackageUtil.isWifi(_context);
        _isWifiDownload = data.asBoolean("wifi_download", true);
        _minMemorySize = data.asInt("min_size", 100);
        _subPath = data.asString("sub_path", "");
        _subPath = pathInRule(_subPath);
        _subPath2 = data.asString("sub_path2", "");
        _subPath2 = pathInRule(_subPath2);
        String resFile2 = data.asString("res_file2", null);
        // The type 2 manifest is read first, so for a name listed in both manifests
        // addDownloadItem keeps only the type 2 entry.
        if (resFile2 != null && new File(resFile2).exists()) {
            addTaskByFile(resFile2, 2); //读文件添加补充文件资源
        }

        String resFile = data.asString("res_file", null);
        if (resFile != null) {
            addTaskByFile(resFile, 1); //读文件添加补充文件资源
        }

        max_download_task = data.asInt("thread_count", 3);
        _checkMd5 = data.asBoolean("check_md5", false);
        LogInfo("Init with ResDir:" + _resDir + ",FileName:" + resFile + ",FileCount:" + downLoadItems.size() + ",minSize" + _minMemorySize + ",SubPath:" + _subPath);
        LogInfo("ThreadCount is:" + max_download_task+",UseWifiDownload:"+_isWifiDownload+",isWifiNow:"+_isWifiNow+",CheckMd5:"+_checkMd5);

        int server_url_count = data.asInt("url_count", 0);
        String url;
        // Mirrors come from keys url0 to url(url_count-1); absent keys are skipped, so
        // serverUrlListCount can be lower than url_count.
        for (int i = 0; i < server_url_count; i++) {
            url = data.asString("url" + i, null);
            if (url != null) {
                serverUrlList.add(pathInRule(url));
            }
            LogInfo("Init Add Url:" + url);
        }
        serverUrlListCount = serverUrlList.size();
        checkSameApkRes();
    }

    /**
     * Walks the pending list from the end so removals leave unvisited indexes in place. It adds
     * every item to the totals and removes items already present, counting them as done; type 1
     * uses isDownloaded, type 2 compares with the manifest md5. It then fires EvtInit and posts
     * beginDownload to the UI thread.
     */
    private static void checkSameApkRes() {
        new Thread(() -> {
            YHDownloadItem item;
            _currentCount = 0f;
            _currentSize = 0;
            _totalCount = downLoadItems.size();
            for (int i = downLoadItems.size() - 1; i >= 0; i--) {
                item = downLoadItems.get(i);
                _totalSize += item.size;
                if (item.resType == 1 && item.isDownloaded()) {
                    _currentSize += item.size;
                    downLoadItems.remove(i);
                    _currentCount++;
                }
                // Type 2 items count as present only through the md5 check in isDownloadedWithMd5.
                if (item.resType == 2) {
                    try {
                        if(item.isDownloadedWithMd5(item.md5)) {
                            _currentSize +=  item.size;
                            downLoadItems.remove(i);
                            _currentCount++;
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            LogInfo("Download Count:" + _totalCount + ",totalSize:" + _totalSize);
            LogInfo("Already Download Count:" + _currentCount + ",size:" + _currentSize);
            _evtData.reset(EvtInit);
            _evtData.putInt("count", (int) _totalCount);
            _evtData.putLong("size", _totalSize);
            _evtData.putInt("current_count", (int) _currentCount);
            _evtData.putLong("current_size", _currentSize);
            // Sizes 10, 20 and 30 with only the 30 on disk give count 3, size 60, current_count 1,
            // current_size 30 and completed false.
            _evtData.putBoolean("completed", downLoadItems.size() == 0);
            _evtData.fire();
            UnityPlayer.currentActivity.runOnUiThread(
                ()->beginDownload()
            );
        }).start();
    }

    public static void loadOverCallbackHandler(YHPackageOkHttpDownloadItem task) {
        singleTaskOverHandler(task);
    }

    /**
     * An out-of-range index falls back to the first mirror; with no mirrors the get(0) throws.
     */
    public static String GetNewUrl(int lastIndex) {
        if (lastIndex >= 0 && lastIndex < serverUrlList.size()) {
            return serverUrlList.get(lastIndex);
        }
        return serverUrlList.get(0);
    }

    public static boolean isWifi(String any) {
        return YHPackageUtil.isWifi(_context);
    }

    public static void StopTask(String json) {
        StopTask(ReqData.getData(json).asBoolean("stop", true));
    }

    private static boolean _isBeginTask = false;

    /**
     * Pausing only stops new starts; running transfers finish. Resuming fills free slots at once.
     */
    private static void StopTask(boolean stop){
        _isLoading = !stop;
        LogInfo("Set Loading:" + _isLoading);
        if (_isLoading) {
            continueToNextTask();
        }
    }

    private static void showNotEnoughSizeTips() {
        if (_isNotEnoughSizeTipsShowAlready) return;
        _isNotEnoughSizeTipsShowAlready = true;
        _evtData.reset(EvtTips);
        _evtData.putInt("tips", TipsNoEnough);
        _evtData.putInt("min_size", _minMemorySize);
        _evtData.fire();
    }

    /**
     * The bound is read once, so loadTask runs once per slot free at entry: with 3 allowed and 1
     * running, twice.
     */
    private static void continueToNextTask() {
        for (int i = allTaskList.size(); i < max_download_task; i++) {
            loadTask();
        }
    }

    /**
     * Does nothing once beginTask has run. In Wi-Fi-only mode while off Wi-Fi it waits on a
     * thread; otherwise it starts now.
     */
    private static void beginDownload() {
        if (!_isBeginTask) {
            _isWifiNow = YHPackageUtil.isWifi(_context);
            LogInfo("BeginDownload,IsWifiDownload:" + _isWifiDownload+",isWifiNow:"+_isWifiNow);
            if (_isWifiDownload && !_isWifiNow) {
                waitWifiToContinue();
            } else {
                beginTask();
            }
        }
    }

    /**
     * Setting the flag first makes later calls no-ops. With nothing pending it finishes at once;
     * short of storage it shows the tip and leaves resuming to the polling thread.
     */
    private static void beginTask() {
        if (_isBeginTask) return;
        _isBeginTask = true;
        if (isAllLoaded()) {
            allLoadOverHandler();
            return;
        }

         _isSizeEnough = YHPackageUtil.isExternalMemorySizeEnough(_minMemorySize);
         if (!_isSizeEnough) {
             showNotEnoughSizeTips();
             checkWifiOnTimer();
             return;
         }
        for (int i = 0; i < max_download_task; i++) {
            // loadNextTask shrinks the pending list, so this loop stops when i reaches the
            // remaining count as well as at the limit.
            if (i >= downLoadItems.size()) break;
            loadNextTask();
        }
        if (_isWifiDownload) {//wifi下才检查
            checkWifiOnTimer();
        }
    }

    /**
     * Every 10 s until clean stops it, refreshes Wi-Fi and storage state and shows the tip when
     * space runs short. It refills slots when space returns after the tip, or when Wi-Fi returns
     * after a held-back start. UI work is posted to the activity.
     */
    private static void checkWifiOnTimer() {
        new Thread(() -> {
            while (_isThreadRunning) {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!_isThreadRunning) break;
                _isWifiNow = YHPackageUtil.isWifi(_context);
                _isSizeEnough = YHPackageUtil.isExternalMemorySizeEnough(_minMemorySize);
                if (!_isSizeEnough && !_isNotEnoughSizeTipsShowAlready) {
                    _context.runOnUiThread(()-> showNotEnoughSizeTips());
                } else if (_isSizeEnough && _isNotEnoughSizeTipsShowAlready) {
                    _context.runOnUiThread(()-> continueToNextTask());
                }
                if (_isWifiNow && _waitWifi) {
                    _waitWifi = false;
                    _context.runOnUiThread(()-> continueToNextTask());
                }
            }
        }).start();
    }

    /**
     * Rechecks Wi-Fi every 10 s, at least once, and calls beginTask on the UI thread once Wi-Fi is
     * seen.
     */
    private static void waitWifiToContinue() {
        new Thread(() -> {
            do {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                _isWifiNow = YHPackageUtil.isWifi(_context);
            } while (!_isWifiNow);
        _context.runOnUiThread(()-> beginTask());
        }).start();
    }

    /**
     * Success adds to the counters, ends the failure streak and releases the transfer. Failure
     * ends the success streak, clears isSuccess and queues the transfer for retry. A null argument
     * only schedules the next start.
     */
    private static void singleTaskOverHandler(YHPackageOkHttpDownloadItem complete) {
        if (null != complete) {
            allTaskList.remove(complete);
            if (complete.isSuccess) {
                _currentCount++;
                _successCount++;
                _failCount = 0;
                _currentSize += complete.item.size;
                complete.dispose();
            } else {
                _successCount = 0;
                _failCount++;
                complete.resetInfo();
                failTaskList.add(complete);
            }
        }
        // Back-off by consecutive failures: up to 20 start at once, 21-40 wait 15 s, 41-70 30 s,
        // 71-100 50 s, 101-200 70 s, beyond that 100 s. For example, the 45th failure in a row
        // waits 30 s.
        if (_failCount > 20) {
            if (_failCount > 200) {
                delayToloadTask(100 );
            }else if (_failCount > 100) {
                delayToloadTask(70 );
            }else if (_failCount > 70) {
                delayToloadTask(50);
            } else if (_failCount > 40) {
                delayToloadTask(30);
            } else {
                delayToloadTask(15);
            }
        } else {
            loadTask();
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, the UI thread here since completions
     * arrive there.
     */
    private static void delayToloadTask(long second) {
        Handler mainHandler = new Handler();
        mainHandler.postDelayed(YHPackageDownload::loadTask, second * 1000);
    }

    private static void loadTask() {
        if (allTaskList.size() < max_download_task) {
            loadNextTask();
        }
    }

    private static EvtData _evtData = new EvtData(55);//响应事件包

    private static void reportProgress(boolean complete) {
        _evtData.reset(EvtProgress);
        _evtData.putInt("count", (int) _totalCount);
        _evtData.putLong("size", _totalSize);
        _evtData.putInt("current_count", (int) _currentCount);
        _evtData.putLong("current_size", _currentSize);
        _evtData.putBoolean("completed", complete);

        _evtData.fire();
    }

    public static void progress(String json) {
        reportProgress(isAllLoaded());
    }

    /**
     * Starts at most one transfer, and none while paused, waiting for Wi-Fi (setting _waitWifi) or
     * short of storage. It first drops pending items now on disk, then starts the last pending
     * item. Only if none remain or that start threw does it retry the oldest failure; with nothing
     * left anywhere it ends the run.
     */
    private static void loadNextTask() {
        if (!_isLoading) return;

        if (_isWifiDownload && !_isWifiNow) {
            _waitWifi = true;
            return;
        }
        if (!_isSizeEnough) {
            return;
        }
        //先根据本地资源目录排除需要下载的
        YHDownloadItem item;
        for (int i = downLoadItems.size() -1; i >= 0; i--) {
            item = downLoadItems.get(i);
            if (item.isDownloaded()) {
                downLoadItems.remove(i);
            }
        }

        int downLoadItemCount = downLoadItems.size();
        // 开始下载
        if (downLoadItemCount > 0) {
            item = downLoadItems.remove(downLoadItemCount - 1);
            YHPackageOkHttpDownloadItem loadItem = new YHPackageOkHttpDownloadItem(_client, item, _checkMd5, serverUrlListCount);
            try {
                // Added before start so the slot counts; if start throws, the transfer moves to
                // the failed list.
                allTaskList.add(loadItem);
                loadItem.start();
                return;
            } catch (Exception e) {
                LogInfo("Load file exception---------------" + e.getMessage());
                allTaskList.remove(loadItem);
                loadItem.resetInfo();
                failTaskList.add(loadItem);
            }
        }
        if (failTaskList.size() > 0) {
            try {
                YHPackageOkHttpDownloadItem loadItem = failTaskList.remove(0);
                allTaskList.add(loadItem);
                // After more than 10 successes in a row, the retry resets its own failure count
                // and starts without delay.
                loadItem.loadAgain(_successCount > 10);
                return;
            } catch (Exception e) {
                LogInfo("Load fail File exception---------------" + e.getMessage());
            }
        }
        if (isAllLoaded()) {
            LogInfo("Load All File Completed");
            allLoadOverHandler();
        }
    }

    private static boolean isAllLoaded() {
        return allTaskList.size() == 0 && failTaskList.size() == 0 && downLoadItems.size() == 0;
    }

    private static void allLoadOverHandler() {
        reportProgress(true);
        clean();
    }

    /**
     * Empties the lists, drops the activity and client, and stops the polling thread at its next
     * wake-up.
     */
    private static void clean() {
        //清空相关列表
        allTaskList.clear();
        failTaskList.clear();
        downLoadItems.clear();
        _context = null;
        _client = null;
        _isThreadRunning = false;
    }
}
