/*
 * Describes one file to download: its final path, a temporary path formed by appending .download,
 * an expected checksum, a size and a resType. Helpers create the parent directories, check whether
 * the final file exists or matches a given checksum, and delete the temporary file.
 */
package com.yh.downloader;

import java.io.File;

public class YHDownloadItem {

  public String subName;
  public String fileName;
  public String tempName;
  public String md5;
  public long size;
  public int resType;

  public YHDownloadItem(String subName, String fileName, String md5, long size , int resType) {
    this.subName = subName;
    this.fileName = fileName;
    this.tempName = fileName + ".download";
    this.md5 = md5;
    this.size = size;
    this.resType = resType;
  }

  public void makeFilePath() {
    YHDownloadItem.makeFilePath(fileName);
  }

  public boolean isDownloaded() {
    return new File(fileName).exists();
  }

  /**
   * Compares against the md5 argument, not the field, ignoring case. A mismatch deletes the final
   * file, so a later check reports it missing.
   */
  public boolean isDownloadedWithMd5(String md5) throws Exception {
    if(!new File(fileName).exists()){
      return false;
    }
    String localMd5 = YHPackageUtil.getMD5(fileName);
    if(md5.toLowerCase().equals(localMd5.toLowerCase())){
      return true;
    } else {
      new File(fileName).delete();
      return false;
    }
  }

  public void removeTemp() {
    try {
      new File(tempName).delete();
    } catch (Exception e) {
    }
  }

  public static void makeFilePath(String fileName) {
    File fileObj = new File(fileName);
    File parent = fileObj.getParentFile();
    if (parent != null && !parent.exists()) {
      parent.mkdirs();
    }
  }


}
