/*
 * Horizontal scroll view that receives a header view, two side images and an activity through
 * attach, and records the screen width in pixels at that moment. onScrollChanged passes every
 * scroll change straight to the base class.
 */
package com.zallavik.mall.system.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class SyncHorizontalScrollView extends HorizontalScrollView 
{
		private View headerView;
		private ImageView leftImage, rightImage;
		private int screenWidth = 0;
		private Activity activity;

		public SyncHorizontalScrollView(Context context) 
		{
				super(context);
				
		}

		public SyncHorizontalScrollView(Context context, AttributeSet attrs) 
		{
				super(context, attrs);
		}

		/**
		 * 设置相关的控件
		 *
		 * @param headerView
		 * @param leftImage
		 * @param rightImage
		 */
		public final void attach(View headerView, ImageView leftImage, ImageView rightImage, Activity activity) 
		{
				this.activity = activity;
				this.headerView = headerView;
				this.leftImage = leftImage;
				this.rightImage = rightImage;

				// The width is read once here, so a later rotation does not update screenWidth.
				// attach needs an activity whose window manager is available.
				DisplayMetrics dm = new DisplayMetrics();
				this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				screenWidth = dm.widthPixels;
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) 
		{
				super.onScrollChanged(l, t, oldl, oldt);
		}
		
		
}
