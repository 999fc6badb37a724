/*
 * Static helpers for the indoor map cache: build the cache root path, create a directory tree when
 * it is missing, and delete a file or tree.
 */
package com.amap.indoor;

import android.os.Environment;

import java.io.File;

/**
 * 缓存目录工具
 */
public final class FileUtil {

	/**
	 * 室内地图数据缓存的根目录（外部存储下）
	 */
	public static String getBasePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/indoormap/cache";
	}

	public static void ensureDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * Children are deleted first, because File.delete removes a directory only when it is empty;
	 * the results of delete are ignored.
	 */
	public static void deleteRecursive(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				deleteRecursive(children[i]);
			}
		}
		file.delete();
	}
}
