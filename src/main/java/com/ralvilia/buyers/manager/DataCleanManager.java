/*
 * Measures and clears the app's internal and external cache directories. The sizes of both
 * directories are summed recursively and formatted with two decimals. Clearing deletes the
 * contents of each directory but keeps the directories themselves.
 */
package com.ralvilia.buyers.manager;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存清理：内部缓存目录和外部缓存目录。
 */
public class DataCleanManager {

	/**
	 * 缓存总大小，例如 "1.25MB"。
	 */
	public static String getTotalCacheSize(Context context) {
		return getFormatSize(getCacheSize(context));
	}

	public static boolean hasCache(Context context) {
		// True as soon as any cached file has a nonzero length; empty files alone count as no
		// cache.
		return getCacheSize(context) > 0;
	}

	public static void clearAllCache(Context context) {
		for (File dir : getCacheDirs(context)) {
			deleteContents(dir);
		}
	}

	private static long getCacheSize(Context context) {
		long size = 0;
		for (File dir : getCacheDirs(context)) {
			size += getFolderSize(dir);
		}
		return size;
	}

	/**
	 * getExternalCacheDir 在外部存储不可用时为 null。
	 */
	private static File[] getCacheDirs(Context context) {
		return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
	}

	private static long getFolderSize(File file) {
		// The null check covers an external cache directory that is unavailable.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null for an unreadable directory or on an I/O error, and that case
		// counts as zero bytes.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/**
	 * 删除目录下的所有内容，保留目录本身。
	 */
	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Children are emptied first because File.delete fails on a directory that is not
			// empty.
			if (f.isDirectory()) {
				deleteContents(f);
			}
			// The result of delete is ignored, so a file that cannot be removed stays without any
			// report.
			f.delete();
		}
	}

	private static String getFormatSize(double size) {
		// Units step by 1024, and anything under 1 KB shows as 0K. For example, 1310720 bytes
		// gives 1280 KB, then 1.25 MB, so the result is 1.25MB.
		double kb = size / 1024;
		if (kb < 1) {
			return "0K";
		}
		double mb = kb / 1024;
		if (mb < 1) {
			return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gb = mb / 1024;
		if (gb < 1) {
			return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
