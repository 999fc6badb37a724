/*
 * Picks and caches the app's storage root folder and maps URLs to file paths beneath it.
 * getRootDir lazily reads the saved folder name from shared preferences into MapConstants.APP_TAG.
 * selectStorageRoot then tries candidate base folders in order, and useDirectory sets rootDir to
 * base/APP_TAG. getFilePath and getTmpFilePath build paths under that root and create their parent
 * folders, while setRootDir saves a new folder name and selects the root again.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

final public class StorageDirs {
	private String rootDir;

	private static StorageDirs instance = null;
	
	public StorageDirs() {
		this.rootDir = null;
	}

	public final static StorageDirs getInstance() {
		if (instance == null) {
			instance = new StorageDirs();
		}
		return instance;
	}
	
	/**
	 * Builds root/tmp/ followed by the URL encoded with DotPaddedBase64, creating the tmp folder
	 * first. A null or empty URL returns null.
	 */
	public final static String getTmpFilePath(final String url) {
		String filepath = null;
		
		if (url != null && url.length() > 0) {
			String rootDir = getInstance().getRootDir();
			String tmpDir = new StringBuilder(String.valueOf(rootDir))
								.append(File.separator)
								.append("tmp/")
								.toString();
			boolean tmpDirExists = new File(tmpDir).exists();
			if (!tmpDirExists) {
				File directory = new File(tmpDir);
				directory.mkdirs();
			}
			filepath = new StringBuilder(tmpDir)
							.append(DotPaddedBase64.encodeString(url))
							.toString();
			ensureParentDir(filepath);
		}
		return filepath;
	}

	/**
	 * Creates the folders up to the last '/'. A path with no '/', or only a leading one, is left
	 * alone.
	 */
	private static void ensureParentDir(final String filepath) {
		if (filepath != null) {
			int index = filepath.lastIndexOf('/');
			if (index > 0) {
				String pathname = filepath.substring(0, index);
				File path = new File(pathname);
				if (!path.exists()) {
					path.mkdirs();
				}
			}
		}
	}

	/**
	 * Tries, in order, mounted external storage, /mnt/sdcard or else /sdcard, the app's files
	 * folder, and then the data folder. Returns true when one works. It also returns true when
	 * rootDir is already non-empty, including a value left by a writable candidate whose folder
	 * could not be created.
	 */
	private boolean selectStorageRoot(final Context context) {
		boolean ret = false;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
				useDirectory(Environment.getExternalStorageDirectory())) {
			ret = true;
		} else {
			String path = new StringBuilder(File.separator)
								.append("mnt")
								.append(File.separator)
								.append("sdcard")
								.toString();
			File directory = new File(path);
			if (!directory.exists()) {
				path = new StringBuilder(File.separator)
								.append("sdcard")
								.toString();
				directory = new File(path);
			}

			if (directory.exists() &&
					directory.canWrite() &&
					useDirectory(directory)) {
				ret = true;
			} else if (context.getFilesDir().exists() &&
						context.getFilesDir().canWrite() &&
						useDirectory(context.getFilesDir())) {
				ret = true;
			} else if (Environment.getDataDirectory().exists() &&
						Environment.getDataDirectory().canWrite() &&
						useDirectory(Environment.getDataDirectory())) {
				ret = true;
			} else if (this.rootDir != null && this.rootDir.length() != 0) {
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Sets rootDir to the base folder plus APP_TAG whenever the base is writable, before it is
	 * known whether the folder can be created. The return value reports whether that folder
	 * exists.
	 */
	private boolean useDirectory(final File file) {
		boolean ret = false;
		
		if (file.canWrite()) {
			this.rootDir = new StringBuilder(file.getAbsolutePath())
								.append(File.separator)
								.append(MapConstants.APP_TAG)
								.toString();
			File dir = new File(this.rootDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			ret = dir.exists();
		}
		return ret;
	}
	
	/**
	 * A URL containing logo keeps its tail from logo onward as a relative path, so
	 * x/img/logo/a.png becomes root/logo/a.png. Any other URL uses its hashToLong value in
	 * decimal, which may be negative, as the file name.
	 */
	public final static String getFilePath(final String url) {
		String filepath = null;

		if (url != null && url.length() > 0) {
			int i = url.indexOf("logo");
			if (i < 0) {
				String rootDir = getInstance().getRootDir();
				filepath = new StringBuilder(String.valueOf(rootDir))
								.append(File.separator)
								.append(MapUtils.hashToLong(url))
								.toString();
				ensureParentDir(filepath);
			} else {
				String rootDir = getInstance().getRootDir();
				String shortdir = url.substring(i);
				filepath = new StringBuilder(String.valueOf(rootDir))
								.append(File.separator)
								.append(shortdir)
								.toString();
				ensureParentDir(filepath);
			}
		}
		return filepath;
	}

	/**
	 * rootDir stays null until a context is available through NetworkHelperHolder. A null context
	 * returns null, and the selection is retried on the next call. Once rootDir is set, its folder
	 * is recreated if it has been deleted.
	 */
	final public String getRootDir() {
		if (this.rootDir == null) {
			NetworkHelper netHelper = NetworkHelperHolder.instance;
			Context context = netHelper.getContext();
			
			if (context == null) return null;
			
			SharedPreferences prefs = context.getSharedPreferences("singleton_values", context.MODE_PRIVATE);
			MapConstants.APP_TAG = prefs.getString("root_dir", MapConstants.APP_TAG);
			selectStorageRoot(context);
		}
		
		if (this.rootDir != null) {
			File path = new File(this.rootDir);
			if (!path.exists()) {
				path.mkdirs();
			}
		}
		return this.rootDir;
	}

	/**
	 * Saves the folder name for future launches and selects the root again. A null path just
	 * reselects using the current name.
	 */
	final public boolean setRootDir(final Context context, final String path) {
		if (path != null) {
			MapConstants.APP_TAG = path;
			SharedPreferences prefs = context.getSharedPreferences("singleton_values", context.MODE_PRIVATE);
			prefs.edit().putString("root_dir", path).commit();
		}		
		return selectStorageRoot(context);
	}
}
