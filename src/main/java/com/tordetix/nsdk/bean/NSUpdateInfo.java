/*
 * Holds one update description: public fields for version name, package, size, notes and URL, plus
 * accessor-backed fields for version code, checksum, channel and APK name. The static download
 * path is shared by all instances.
 */
package com.tordetix.nsdk.bean;

/**
 * 服务端返回的强制更新信息
 */
public class NSUpdateInfo {
    /** 下载后APK的本地路径 */
    public static String downPath;

    public String verName;
    public String pkgName;
    /** 安装包大小（MB） */
    public String pkgSize;
    public String updateInfos;
    public String downloadUrl;
    /**
     * DownloadHelper parses this with Integer.parseInt, so it must hold a decimal integer.
     */
    private String verCode;
    private String pkgMd5;
    private String channelId;
    private String apkName;

    public String getVerCode() {
        return verCode;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    public String getPkgMd5() {
        return pkgMd5;
    }

    public void setPkgMd5(String pkgMd5) {
        this.pkgMd5 = pkgMd5;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    /**
     * 更新弹窗的文字：版本、大小和更新说明
     */
    public String updateMessage() {
        // Gives a version line, a size line ending in MB, a blank line, then the notes; e.g.
        // version 1.2, size 35 gives 版本：1.2, then 大小：35MB. A null field prints as null.
        return "版本：" + verName + "\n大小：" + pkgSize + "MB\n\n" + updateInfos;
    }

    @Override
    public String toString() {
        // Leaves out pkgMd5, channelId and updateInfos.
        return "NSUpdateInfo{verName=" + verName + ", pkgName=" + pkgName + ", pkgSize=" + pkgSize
                + ", verCode=" + verCode + ", downloadUrl=" + downloadUrl + ", apkName=" + apkName + "}";
    }
}
