/*
 * Loads bitmaps and text from the app's assets through a Context that setContext must store first.
 * Both loaders read from fixed subfolders and print errors instead of throwing them.
 */
package com.amap.indoor;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 获取assert下文件
 */
public final class AssetUtil {
	/**
	 * Shared by every call. It is null until setContext runs, and the loaders dereference it
	 * outside their try blocks.
	 */
	private static Context context = null;

	/**
	 * Returns null when the asset cannot be opened or decoded.
	 */
	public final static Bitmap loadBitmap(String name) {
		AssetManager assetManager = context.getResources().getAssets();
		
		Bitmap bitmap = null;
		try {
			InputStream is = assetManager.open("indoor/pubicon/" + name);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public final static void setContext(Context context) {
		AssetUtil.context = context;
	}

	public final static String readAssetText(String name) {
		AssetManager assetManager = context.getResources().getAssets();
		String result = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(assetManager
					.open("indoor/" + name));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				// Line breaks are dropped, so lines are joined end to end. On a read error, the
				// text gathered so far is returned.
				result += line;
			}
			bufReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
