/*
 * Loads bitmap assets through a context saved by initScale and resizes them by a scale factor
 * derived from the screen density. initScale must run before loadAsset, since loadAsset reads that
 * saved context.
 */
package com.amap.api.indoormaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * 按屏幕密度加载并缩放位图
 *
 */
public final class IndoorBitmaps
{
	private static Context context;

	/**
	 * 比例参数
	 */
	public static float    scale   = 1.0F;

	/**
	 * 位图大小
	 *
	 * @param bitmap 原始位图文件
	 * @param scale 位图比例参数
	 *
	 * @return new scaled Bitmap object
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float scale)
	{
        if (bitmap == null)
        {
            return null;
        }

        // Sizes are truncated toward zero: a 45 by 30 bitmap at scale 0.87 becomes 39 by 26.
        int scaledWidth = (int)(bitmap.getWidth() * scale);
        int scaledHeight = (int)(bitmap.getHeight() * scale);
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);

        // 旧的资源释放掉
        if (newBitmap != bitmap)
        {
            // The source is recycled only when createScaledBitmap returned a different object, so
            // callers must keep the returned bitmap and drop the one they passed in.
            bitmap.recycle();
        }

        return newBitmap;

	}

	/**
	 * 加载本地资源文件
	 *
	 * @param path 位图文件
	 *
	 * @return 加载的位图，失败时为 null
	 */
	public static Bitmap loadAsset(String path)
	{
		Bitmap bitmap = null;
		try
		{
            bitmap = BitmapFactory.decodeStream(context.getResources().getAssets().open(path));
        }
        catch (Exception e)
        {
            // Any failure, including a missing asset, is printed and yields null, which
            // scaleBitmap passes through unchanged.
            e.printStackTrace();
        }

		return bitmap;
	}

	/**
	 * 根据屏幕DPI信息乘以标尺
	 *
	 * @param context application context
	 *
	 */
	public static void initScale(Context context)
    {
        IndoorBitmaps.context = context;
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;

        // Each band includes its own constant, so 240 dpi gives 0.87 and anything above the
        // extra-extra-high bucket gives 2.
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            scale = 0.5F;
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            scale = 0.6F;
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            scale = 0.87F;
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            scale = 1.0F;
        } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            scale = 1.5F;
        } else {
            scale = 2.0F;
        }
    }

}
