/*
 * Plays the traffic map guide in two message steps on the UI thread. What 2 shows layouts B, C and
 * D and slides every child in from the right edge, 80 ms apart within each layout. The last child
 * of D carries a listener that leads to what 1. What 1 records that the animation has been shown,
 * opens CampaignWebviewActivity on the activity's page url and finishes this screen.
 */
package com.zallavik.mall.system.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;

@SuppressWarnings("unused")
final class TrafficMapGuidHandler extends Handler {
	@SuppressWarnings("hiding")
	final TrafficMapGuidActivity activity;

	TrafficMapGuidHandler(final TrafficMapGuidActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			activity.preferences.setTrafficMapAnimation();

			final Intent intent = new Intent();
			intent.setClass(activity, CampaignWebviewActivity.class);
			intent.putExtra("url", activity.pageUrl);
			activity.startActivity(intent);

			activity.finish();
			break;
		case 2:
			activity.layoutB.setVisibility(View.VISIBLE);
			activity.layoutC.setVisibility(View.VISIBLE);
			activity.layoutD.setVisibility(View.VISIBLE);
			
			// The screen width is the start x offset, so each child begins just off the right edge
			// before it slides to x 0 over 2000 ms.
			final DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			for (int i = 0; i < activity.layoutB.getChildCount(); i++) {
				final View v = activity.layoutB.getChildAt(i);
				final TranslateAnimation aa = new TranslateAnimation(dm.widthPixels, 0, 0, 0);

				aa.setDuration(2000);
				aa.setFillAfter(true);
				aa.setStartOffset(i * 80);
				v.startAnimation(aa);
			}
			for (int i = 0; i < activity.layoutC.getChildCount(); i++) {
				final View v = activity.layoutC.getChildAt(i);
				final TranslateAnimation aa = new TranslateAnimation(dm.widthPixels, 0, 0, 0);

				aa.setDuration(2000);
				aa.setFillAfter(true);
				aa.setStartOffset(i * 80);
				v.startAnimation(aa);
			}
			for (int i = 0; i < activity.layoutD.getChildCount(); i++) {
				final View v = activity.layoutD.getChildAt(i);
				final TranslateAnimation aa = new TranslateAnimation(dm.widthPixels, 0, 0, 0);

				// The finish listener goes only on D's last child, which has the largest start
				// offset within D.
				if (i == activity.layoutD.getChildCount() - 1) {
					aa.setAnimationListener(new TrafficMapGuidFinishListener(this));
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
