/*
 * Runs the square guide as a chain of message steps on the UI thread. Each step starts animations
 * whose listener posts the next code to the activity's handler. Step 2 reveals section B and leads
 * to 3, step 3 does the same for section C and leads to 4, and step 4 slides in sections D and E
 * and leads to 1. Step 1 ends the guide.
 */
package com.zallavik.mall.system.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.zallavik.mall.system.R;

@SuppressWarnings("unused")
final class SquareGuidHandler extends Handler {
	@SuppressWarnings("hiding")
	final SquareGuidActivity activity;

	SquareGuidHandler(final SquareGuidActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:// 显示大厅选择界面
			// Records in preferences that the logo animation has run, then opens SquareActivity
			// with the market id and closes this screen.
			activity.preferences.setSquareLogoAnimation();

			final Intent intent = new Intent();
			intent.setClass(activity, SquareActivity.class);
			intent.putExtra("currentMarketID", activity.marketId);
			activity.startActivity(intent);

			activity.finish();
			break;
		case 2:
			activity.layoutSectionB.setVisibility(View.VISIBLE);

			Animation animation = AnimationUtils.loadAnimation(activity, R.anim.tutorail_scalate_top);
			// One Animation instance and its listener are shared by all fourteen text lines below;
			// the listener moves the sequence on to what 3.
			animation.setAnimationListener(new SquareGuidTopAnimationListener(this));
			activity.textLine10.startAnimation(animation);
			activity.textLine11.startAnimation(animation);
			activity.textLine12.startAnimation(animation);
			activity.textLine13.startAnimation(animation);
			activity.textLine14.startAnimation(animation);
			activity.textLine15.startAnimation(animation);
			activity.textLine16.startAnimation(animation);
			activity.textLine17.startAnimation(animation);
			activity.textLine18.startAnimation(animation);
			activity.textLine19.startAnimation(animation);
			activity.textLine20.startAnimation(animation);
			activity.textLine21.startAnimation(animation);
			activity.textLine22.startAnimation(animation);
			activity.textLine23.startAnimation(animation);
			break;
		case 3:
			activity.layoutSectionC.setVisibility(View.VISIBLE);

			animation = AnimationUtils.loadAnimation(activity, R.anim.tutorail_scalate_top);
			// As in step 2, one shared animation serves textLine24 through textLine37, and its
			// listener advances the sequence to what 4.
			animation.setAnimationListener(new SquareGuidBottomAnimationListener(this));

			activity.textLine24.startAnimation(animation);
			activity.textLine25.startAnimation(animation);
			activity.textLine26.startAnimation(animation);
			activity.textLine27.startAnimation(animation);
			activity.textLine28.startAnimation(animation);
			activity.textLine29.startAnimation(animation);
			activity.textLine30.startAnimation(animation);
			activity.textLine31.startAnimation(animation);
			activity.textLine32.startAnimation(animation);
			activity.textLine33.startAnimation(animation);
			activity.textLine34.startAnimation(animation);
			activity.textLine35.startAnimation(animation);
			activity.textLine36.startAnimation(animation);
			activity.textLine37.startAnimation(animation);
			break;
		case 4:
			activity.layoutSectionD.setVisibility(View.VISIBLE);
			activity.layoutSectionE.setVisibility(View.VISIBLE);

			// The screen width in pixels is the start x offset of each slide, so every child
			// begins just off the right edge and moves to its laid-out position.
			final DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			for (int i = 0; i < activity.layoutSectionD.getChildCount(); i++) {
				final View v = activity.layoutSectionD.getChildAt(i);
				final TranslateAnimation aa = new TranslateAnimation(dm.widthPixels, 0, 0, 0);

				aa.setDuration(2000);
				aa.setFillAfter(true);
				// Children start 80 ms apart. In a row of 5, the last one starts at 320 ms and
				// ends at 2320 ms, and fill-after keeps each child at its final position.
				aa.setStartOffset(i * 80);
				v.startAnimation(aa);
			}
			for (int i = 0; i < activity.layoutSectionE.getChildCount(); i++) {
				final View v = activity.layoutSectionE.getChildAt(i);
				final TranslateAnimation aa = new TranslateAnimation(dm.widthPixels, 0, 0, 0);

				// Only the last child of section E gets the finish listener. It has the largest
				// start offset in E, and its end leads to what 1 after 2500 ms.
				if (i == activity.layoutSectionE.getChildCount() - 1) {
					aa.setAnimationListener(new SquareGuidFinishListener(this));
				}
				aa.setDuration(2000);
				aa.setFillAfter(true);
				aa.setStartOffset(i * 80);
				v.startAnimation(aa);
			}
			break;
		default:
			break;
		}
	}
}
