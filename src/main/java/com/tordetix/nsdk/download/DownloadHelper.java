/*
 * Static helpers for the forced-update download: network type, file paths, MD5 hashing, APK
 * naming, the saved DownloadManager id, and checks on a downloaded APK. installDownloadedApk
 * chains the checks: it resolves the file for a download id, then requires the same package name,
 * a version code at least the server's, a matching MD5 unless the channel id is "1", and a version
 * code above the installed one, before starting the system installer. A missing file, or a failed
 * version check, queues a new download through UpdateDownloader; a package mismatch deletes the
 * file and shows a toast, and an MD5 mismatch shows a dialog. Update details come from
 * UpdateDownloader's static updateInfo.
 */
package com.tordetix.nsdk.download;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tordetix.nsdk.NSDKFileProvider;
import com.tordetix.nsdk.bean.NSUpdateInfo;
import com.tordetix.nsdk.tool.NSdkLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Every member is static and the class keeps no state; the download id is stored through
 * DownloadPrefs.
 */
public class DownloadHelper {
    /**
     * 获取当前的网络类型
     *
     * @param context context
     * @return 0:No connection to the network, 1:WIFI, 2:cellularNetwork, 3:UMTS/HSDPA/EVDO_0, 4:LTE, 5:network unavailable
     */
    public static int getNetworkType(Context context) {
        // 0 is returned when there is no active network.
        int netType = 0;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info == null) {
            return netType;
        }
        // A network that exists but is unavailable maps to 5, kept apart from 0 for none.
        if (!info.isAvailable()) {
            return 5;
        }
        // Any type other than Wi-Fi or mobile keeps 0, the same value as no connection.
        int nType = info.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;       // WI-FI
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int netSubtype = info.getSubtype();
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // LTE counts as 4 only when not roaming; roaming LTE falls to the next branch and,
            // since it is not UMTS, HSDPA or EVDO_0, ends as 2.
            if (netSubtype == TelephonyManager.NETWORK_TYPE_LTE && !tm.isNetworkRoaming()) {
                netType = 4;   // LTE
            } else if (netSubtype != TelephonyManager.NETWORK_TYPE_UMTS
                    && netSubtype != TelephonyManager.NETWORK_TYPE_HSDPA
                    && (netSubtype != TelephonyManager.NETWORK_TYPE_EVDO_0 || tm.isNetworkRoaming())) {
                // Reached by mobile subtypes other than UMTS and HSDPA, except non-roaming EVDO_0;
                // e.g. EVDO_0 while roaming gives 2, EVDO_0 at home gives 3.
                netType = 2;        // cellularNetwork
                // roaming state is queried for CDMA but does not change the result
                if (netSubtype == TelephonyManager.NETWORK_TYPE_CDMA) {
                    tm.isNetworkRoaming();
                }
            } else {
                netType = 3;    // UMTS/HSDPA/EVDO_0
            }
        }
        return netType;
    }

    /**
     * Returns null for a null Uri or any scheme other than file and content; a Uri with no scheme
     * or a file scheme gives its path directly, and a content Uri is looked up through the media
     * DATA column.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }

        String scheme = uri.getScheme();
        String path = null;
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // A provider that returns no cursor, no row or no DATA column leaves path null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Streams the file through a DigestInputStream in 256 KiB reads and returns the digest as 32
     * uppercase hex characters. Throws IOException when the file cannot be opened or read; returns
     * null only if MD5 is unavailable.
     */
    public static String getFileMd5(String inputFile) throws IOException {
        NSdkLogger.getInstance().infoAndRecord("inputFile = " + inputFile);
        DigestInputStream dis = null;
        MessageDigest md5 = null;
        FileInputStream fis=null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(inputFile);
            dis = new DigestInputStream(fis, md5);
            byte[] buffer = new byte[256*1024];
            // The loop body is empty because each read updates the digest as a side effect;
            // reading stops at end of file, where read returns -1.
            while (dis.read(buffer) > 0)
                ;

            md5 = dis.getMessageDigest();
            return bytesToHex(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } finally {
                // If opening failed, dis and fis are still null; the exceptions from closing them
                // are caught and printed, so the original IOException still propagates.
                try {
                    dis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Builds appName_versionName_timestamp_lastSegment, appending .apk unless the URL already ends
     * in it; e.g. Game, 1.2 and a URL ending /files/game give Game_1.2_<yyyyMMddHHmmss>_game.apk.
     * An empty URL returns null.
     */
    public static String buildApkFileName(String appName, String versionName, String apkDownloadUrl) {
        if(TextUtils.isEmpty(apkDownloadUrl))
            return null;
        StringBuilder sb = new StringBuilder();
        sb.append(appName)
                .append("_")
                .append(versionName)
                .append("_")
                .append(new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(System.currentTimeMillis()))
                .append("_");
        // The comparison is case-sensitive, so a URL ending in .APK still gets .apk appended.
        if(apkDownloadUrl.substring(apkDownloadUrl.length()-4).equals(".apk")){
            sb.append(apkDownloadUrl.substring(apkDownloadUrl.lastIndexOf("/") + 1));
        }else {
            sb.append(apkDownloadUrl.substring(apkDownloadUrl.lastIndexOf("/") + 1)).append(".apk");
        }
        return sb.toString();
    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first; e.g. 0x3F gives 3F, and -1 is
     * masked to 255, giving FF.
     */
    public static String bytesToHex(byte[] bytes) {
        final char[] hexArray = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for ( int j = 0; j < bytes.length; j++ ) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Stored under the key downloadId; getSavedDownloadId reads it back.
     */
    public static void saveDownloadId(Context context, long downloadId) {
        DownloadPrefs.getInstance(context).putLong("downloadId", downloadId);
    }

    /**
     * Shows a browser chooser for the URL, then a second later BrowserChooserCallback kills the
     * process. The Handler is created on the calling thread, which therefore needs a Looper.
     */
    public static void openInBrowser(final Context context, final String downloadUrl){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(downloadUrl));
        context.startActivity(Intent.createChooser(intent, "请选择下载浏览器"));
        new Handler().postDelayed(new BrowserChooserCallback(), 1000);
    }

    /**
     * 判断SDCard是否可用
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 检查已下载apk是不是最新的
     */
    public static boolean isApkVersionValid(Context context, String apkPath, NSUpdateInfo updateInfo) {
        // Returns false when the archive cannot be parsed or updateInfo is null; otherwise true
        // when the APK versionCode is at least the server verCode, e.g. APK 12 against "12" passes
        // and 11 fails. A non-numeric verCode makes parseInt throw NumberFormatException.
        PackageInfo downloadApkInfo = getApkInfo(context, apkPath);
        if (downloadApkInfo == null) {
            return false;
        }
        if (updateInfo == null) {
            return false;
        }
        Log.i("NSdk", "下载应用版本号:" + downloadApkInfo.versionCode + "\n 后台配置verCode:" + updateInfo.getVerCode());
        if (downloadApkInfo.versionCode >= Integer.parseInt(updateInfo.getVerCode())) {//不低于后台配置的版本
            return true;
        }
        return false;
    }

    /**
     * 获得外部存储是否可用   剩余空间
     */
    public static long getAvailableExternalStorageSize() {
        // Returns free external-storage bytes as block size times free blocks, or -1 when storage
        // is not mounted; e.g. 4096-byte blocks with 1000 free give 4,096,000. Both values are
        // widened to long before multiplying, so the product cannot overflow int.
        if (isExternalStorageMounted()) {
            // 取得sdcard文件路径
            File sdcardDir = Environment.getExternalStorageDirectory();
            // 获取SDCard状态

            StatFs statFs = new StatFs(sdcardDir.getPath());
            // 块大小 byte字节
            long blockSize = statFs.getBlockSize();
            // 空闲块的数量
            long availableBlocks = statFs.getAvailableBlocks();
            // 空闲空间，单位byte
            return blockSize * availableBlocks;
        }
        return -1;
    }

    /**
     * 获取已下载的APK的信息
     *
     * @param downloadApkPath 已下载的apk保存的完整path
     * @return PackageInfo or null
     */
    public static PackageInfo getApkInfo(Context context, String downloadApkPath) {
        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo returns null for a missing or unparsable archive, which every
        // caller treats as a failed check.
        PackageInfo info = pm.getPackageArchiveInfo(downloadApkPath,
                PackageManager.GET_ACTIVITIES);
        NSdkLogger.getInstance().infoAndRecord("getApkInfo" + info);
        if (info != null) {
            return info;
        }
        return null;
    }

    /**
     * 获取应用程序名称
     */
    public static String getAppName(Context context) {
        // 获得包管理器
        PackageManager pm = context.getPackageManager();
        // 获得应用程序信息
        ApplicationInfo info = context.getApplicationInfo();
        // 加载应用程序的label
        return info.loadLabel(pm).toString();
    }

    /**
     * Expects the id of a finished download; getUriForDownloadedFile returns null otherwise, and a
     * new download is queued instead.
     */
    public static void installDownloadedApk(final Context context,final long downloadId) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadFileUri = dm.getUriForDownloadedFile(downloadId);
        if (downloadFileUri == null) {
            Log.i("NSdk", "安装文件不存在！");
            UpdateDownloader.getInstance().enqueueDownload();
            return;
        }
        Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(downloadId));
        // Takes the download's local URI column and resolves it to a filesystem path; an empty
        // cursor leaves the path null.
        final String apkFilePath = cursor.moveToFirst() ? getFilePathFromUri(context, Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)))) : null;
        cursor.close();
        final File apkFile = new File(apkFilePath);
        if (!apkFile.exists()) {
            UpdateDownloader.getInstance().enqueueDownload();
            return;
        }
        // A null value fails isApkVersionValid below, which deletes the file and returns, so
        // getChannelId is only reached with a non-null object.
        NSUpdateInfo updateInfo = UpdateDownloader.updateInfo;
        if(!isSamePackage(context,apkFilePath)){
            Toast.makeText(context,"包名错误,无法安装",Toast.LENGTH_SHORT).show();
            deleteOldApk(apkFilePath);
            return ;
        }
        // An IOException leaves the hash null, which fails the MD5 comparison for any channel
        // other than "1".
        String apkMd5=null;
        try {
            apkMd5=getFileMd5(apkFilePath);
        } catch (IOException e) {
            Log.i("Nsdk","IOException ="+e);
            e.printStackTrace();
        }

        if (!isApkVersionValid(context, apkFilePath,updateInfo)) {
            Log.i("NSdk", "remove old apk, restart download " + apkFile);
            deleteOldApk(apkFilePath);
            UpdateDownloader.getInstance().enqueueDownload();
            return;
        }
        //渠道1不进行md5值的验证
        if(!updateInfo.getChannelId().equals("1")) {
            NSdkLogger.getInstance().infoAndRecord("dowloded apk Md5 =" + apkMd5 + " ||server tell me apk md5=" + updateInfo.getPkgMd5());
            // equalsIgnoreCase lets a lowercase server hash match the uppercase hex from
            // bytesToHex; on mismatch the file is kept and the MD5 error dialog takes over.
            if (TextUtils.isEmpty(apkMd5) || !apkMd5.equalsIgnoreCase(updateInfo.getPkgMd5())) {
                UpdateDialogs.getInstance().showMd5ErrorDialog(context, apkFilePath);
                return;
            }
        }

        // Last gate: the APK must have a strictly higher versionCode than the installed app; e.g.
        // installed 12 and downloaded 12 deletes the file and restarts the download.
        if (!isApkNewerThanInstalled(context, apkFilePath)) {
            Log.i("NSdk", "remove old apk, restart download " + apkFile);
            deleteOldApk(apkFilePath);
            UpdateDownloader.getInstance().enqueueDownload();
            return;
        }


        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 a FileProvider content Uri replaces the DownloadManager Uri, and read
        // permission is granted so the installer can open the file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 24
            downloadFileUri = FileProvider.getUriForFile(context, NSDKFileProvider.getFileProviderName(context), apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // On earlier releases the Uri from DownloadManager is used as is.
        intent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 删除老apk 文件
     */
    public static void deleteOldApk(String filePath) {
        File file = new File(filePath);
        // Missing paths and directories are left alone.
        if (file.exists() && file.isFile()) {//存在并且是文件
            file.delete();
            Log.i("Nsdk", "删除旧版本apk");
        }
    }

    /**
     * Reads the enabled state of the system downloads provider; any exception, e.g. the package
     * not being present, counts as disabled.
     */
    public static boolean isDownloadManagerEnabled(Context context) {
        final int state;
        try {
            state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Three disabled states map to false; enabled, default and any other value map to true.
        switch (state) {
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER:
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED:
                return false;
            case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
            default:
                return true;
        }
    }

    public static boolean isSamePackage(Context context, String downloadApkPath) {
        // True only when the archive parses and its package name equals this app's; the installed
        // versionCode is read just for the log line.
        PackageInfo downloadApkInfo = getApkInfo(context, downloadApkPath);
        if (downloadApkInfo == null) {
            return false;
        }
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            Log.i("NSdk", "下载应用版本:" + downloadApkInfo.packageName+ "*" + downloadApkInfo.versionCode + "\n 当前版本:" + packageName+ "*" + packageInfo.versionCode );
            if (downloadApkInfo.packageName.equals(packageName)) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * -1 means no download id has been stored.
     */
    public static long getSavedDownloadId(Context context) {
        DownloadPrefs downloadPrefs = DownloadPrefs.getInstance(context);
        return downloadPrefs.getLong("downloadId", -1L);
    }

    /**
     * 检查已下载apk是否比已安装的版本新
     */
    public static boolean isApkNewerThanInstalled(Context context, String downloadApkPath) {
        PackageInfo downloadApkInfo = getApkInfo(context, downloadApkPath);
        if (downloadApkInfo == null) {
            return false;
        }
        String packageName = context.getPackageName();
        try {
            // A NameNotFoundException for the app's own package falls through to false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            Log.i("NSdk", "下载应用版本号:" + downloadApkInfo.versionCode + "\n 当前版本号:" + packageInfo.versionCode);
            //versionCode大于已安装应用的versionCode，返回true
            if (downloadApkInfo.versionCode > packageInfo.versionCode) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
