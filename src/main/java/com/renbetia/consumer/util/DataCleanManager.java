package com.renbetia.consumer.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's cache: its internal cache directory and, when external storage
 * is mounted, its external one.
 */
public class DataCleanManager {

	/**
	 * The size of both caches, e.g. "0K", "12.50KB", "3.20MB".
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		if (isExternalMounted()) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (isExternalMounted()) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static boolean isExternalMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * Deletes what the directory holds; the directory itself stays.
	 */
	private static void deleteContents(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteContents(child);
			}
			child.delete();
		}
	}

	private static String getFormatSize(long bytes) {
		double kiloBytes = bytes / 1024d;
		if (kiloBytes < 1) {
			return "0K";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		int unit = 0;
		while (kiloBytes >= 1024 && unit < units.length - 1) {
			kiloBytes /= 1024;
			unit++;
		}
		return new BigDecimal(kiloBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
	}
}
