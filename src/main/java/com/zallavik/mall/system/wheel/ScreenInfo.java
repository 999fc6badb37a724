package com.zallavik.mall.system.wheel;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 
 * 该类主要处理屏幕的分辨率
 */
public final class ScreenInfo {
	/**
	 * widthPixels 宽度，像素
	 */
	private int screenWidth;
	/**
	 * heightPixels 高度，像素
	 */
	private int screenHeight;
	/**
	 * density 显示器的逻辑密度
	 * 160dpi（每英寸长度上点的数量）/160 = 1
	 * 240dpi（每英寸长度上点的数量）/160 = 1.5
	 */
	private float density;

	/**
	 * densityDpi显示器的显示密度
	 * 屏幕密度分为low,medium,high
		LDPI：120
		MDPI：160
		HDPI：240
	 * dp与px之间的关系: px = dp * （dpi / 160）
	 */
	private  int densityDpi;
	

	/** the activity. */
	private Activity activity;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            the activity
	 */
	public ScreenInfo(Activity activity) {
		this.activity = activity;
		// The default display metrics are read once, at construction. Later rotation or resizing
		// is not reflected; only the height is exposed.
		DisplayMetrics dm = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		densityDpi = dm.densityDpi;
	}


	public int getScreenHeight() {
		return screenHeight;
	}

}
