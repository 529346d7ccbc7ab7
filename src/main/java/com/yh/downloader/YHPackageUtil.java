/*
 * Static helpers for download checks: whether the active network is Wi-Fi, how many bytes are free
 * on external storage, and a file's MD5 as lowercase hex. isExternalMemorySizeEnough calls
 * getAvailableExternalMemorySize, which first asks externalMemoryAvailable whether storage is
 * mounted.
 */
package com.yh.downloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class YHPackageUtil {

	public static boolean isWifi(Context cxt) {
	    // A null context counts as Wi-Fi.
	    if (cxt == null) return true;
	    ConnectivityManager manager = (ConnectivityManager) cxt
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (manager != null) {
	        NetworkInfo info = manager.getActiveNetworkInfo();
	        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI)
	            return true;
	    }
	    // No connectivity service, no active network, or a non-Wi-Fi type all give false.
	    return false;
	}
	
	public static long getAvailableExternalMemorySize() {
	     if (externalMemoryAvailable()) {
	         File path = Environment.getExternalStorageDirectory();
	         StatFs stat = new StatFs(path.getPath());
	         long blockSize = stat.getBlockSize();
	         long availableBlocks = stat.getAvailableBlocks();
	         // The block count and block size are both held as long, so the product cannot
	         // overflow int, e.g. 1,000,000 blocks × 4096 bytes = 4,096,000,000.
	         return availableBlocks * blockSize;
	     } else {
	         // -1 marks storage that is not mounted.
	         return -1;
	    }
	}
	
	/**
	 * neededMb is in megabytes; the long cast keeps 2048 MB (2,147,483,648 bytes) from overflowing
	 * int. An unknown size (-1) counts as enough.
	 */
	public static boolean isExternalMemorySizeEnough(int neededMb) {
		long size = getAvailableExternalMemorySize();
		return size == -1 || size >= (long) neededMb * 1024 * 1024;
	}
	
	public static boolean externalMemoryAvailable() {	
		 try {
			 return android.os.Environment.getExternalStorageState().equals(
			         android.os.Environment.MEDIA_MOUNTED);
		 } catch (Exception e) {
		     // Any exception while reading the state reports storage as unavailable.
		     return false;
		 }
	}
	
	public static String getMD5(String path) throws Exception{
		FileInputStream fis = new FileInputStream(path);
		MessageDigest md = MessageDigest.getInstance("MD5");
		try {
			byte[] buffer = new byte[8192];
			int length = -1;
			while ((length = fis.read(buffer)) != -1) {
				// Only the bytes actually read are hashed, so a short final read does not mix in
				// leftover buffer contents.
				md.update(buffer, 0, length);
			}
		} finally {
			fis.close();
		}
		byte[] b = md.digest();
		StringBuilder sb = new StringBuilder();
		
		for (byte a : b){
			// Masking lifts negative bytes into 0..255 so each byte becomes exactly two hex
			// digits, e.g. -1 → 255 → "ff"; a 16-byte digest gives 32 characters.
			sb.append(String.format("%02x", a & 0xff));
		}
		return sb.toString();
	}
}
