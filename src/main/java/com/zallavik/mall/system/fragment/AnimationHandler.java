/*
 * Drives a staggered entrance of seven item layouts on the fragment through a chain of delayed
 * messages. Message 1 shows the first item and posts message 2 to the fragment's handler 200 ms
 * later. Each step up to 6 does the same for the next number, and message 7 ends the chain.
 * Message 1 may also post message 9 for the guide, so sending message 1 is all that starts the
 * sequence.
 */
package com.zallavik.mall.system.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.zallavik.mall.system.util.DebugLog;

/**
 * Reveals the seven items one after another with a scale animation.
 */
final class AnimationHandler extends Handler {
	
	/**
	 * Every case reads the item layouts, handler and preferences through this reference, so they
	 * must be set before message 1 arrives.
	 */
	final LocationFragment fragment;
	
	AnimationHandler(LocationFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		case 1:
			fragment.item1Layout.setVisibility(View.VISIBLE);
			// Scales from zero to full size on both axes about the view's bottom centre (pivot 0.5
			// and 1.0 of its own size), so the item grows upward from its base.
			ScaleAnimation scaleAnim = new ScaleAnimation(0, 1.0f, 0f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			scaleAnim.setDuration(600);
			// Keeps the full-size end state after the 600 ms run instead of snapping back to zero.
			scaleAnim.setFillAfter(true);
			fragment.item1Layout.startAnimation(scaleAnim);

			Message animitem2 = fragment.handler
					.obtainMessage(2);
			// Steps are 200 ms apart while each animation runs 600 ms, so up to three items
			// animate at once and item 7 starts about 1200 ms after item 1.
			fragment.handler.sendMessageDelayed(animitem2,
					200);
			if (!fragment.preferences.isSliderLocation()) {
				// show the hint only once
				Message activityHint = fragment.handler
						.obtainMessage(9);
				// At 800 ms the guide lands about when item 5 starts (item 1 at 0, 2 at 200, 3 at
				// 400, 4 at 600, 5 at 800).
				fragment.handler.sendMessageDelayed(activityHint, 800);

				fragment.preferences.setSliderLocation();
			}
			break;

		case 2:
			fragment.item2Layout.setVisibility(View.VISIBLE);
			ScaleAnimation scaleAnim2 = new ScaleAnimation(0, 1.0f, 0f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			scaleAnim2.setDuration(600);
			scaleAnim2.setFillAfter(true);
			fragment.item2Layout.startAnimation(scaleAnim2);
			Message animitem3 = fragment.handler
					.obtainMessage(3);
			fragment.handler.sendMessageDelayed(animitem3,
					200);
			break;

		case 3:
			fragment.item3Layout.setVisibility(View.VISIBLE);
			ScaleAnimation scaleAnim3 = new ScaleAnimation(0, 1.0f, 0f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			scaleAnim3.setDuration(600);
			scaleAnim3.setFillAfter(true);
			fragment.item3Layout.startAnimation(scaleAnim3);
			Message animitem4 = fragment.handler
					.obtainMessage(4);
			fragment.handler.sendMessageDelayed(animitem4,
					200);
			break;

		case 4:
			fragment.item4Layout.setVisibility(View.VISIBLE);
			ScaleAnimation scaleAnim4 = new ScaleAnimation(0, 1.0f, 0f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			scaleAnim4.setDuration(600);
			scaleAnim4.setFillAfter(true);
			fragment.item4Layout.startAnimation(scaleAnim4);
			Message animitem5 = fragment.handler
					.obtainMessage(5);
			fragment.handler.sendMessageDelayed(animitem5,
					200);
			break;

		case 5:
			fragment.item5Layout.setVisibility(View.VISIBLE);
			ScaleAnimation scaleAnim5 = new ScaleAnimation(0, 1.0f, 0f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			scaleAnim5.setDuration(600);
			scaleAnim5.setFillAfter(true);
			fragment.item5Layout.startAnimation(scaleAnim5);
			Message animitem6 = fragment.handler
					.obtainMessage(6);
			fragment.handler.sendMessageDelayed(animitem6,
					200);
			break;

		case 6:
			fragment.item6Layout.setVisibility(View.VISIBLE);
			ScaleAnimation scaleAnim6 = new ScaleAnimation(0, 1.0f, 0f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			scaleAnim6.setDuration(600);
			scaleAnim6.setFillAfter(true);
			fragment.item6Layout.startAnimation(scaleAnim6);
			Message animitem7 = fragment.handler
					.obtainMessage(7);
			fragment.handler.sendMessageDelayed(animitem7,
					200);

			break;

		case 7:
			fragment.item7Layout.setVisibility(View.VISIBLE);
			ScaleAnimation scaleAnim7 = new ScaleAnimation(0, 1.0f, 0f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			scaleAnim7.setDuration(600);
			scaleAnim7.setFillAfter(true);
			fragment.item7Layout.startAnimation(scaleAnim7);
			// No further message is posted, so the chain stops here.
			DebugLog.logDebug();
			break;

		case 9:
			LocationFragment.showGuide(fragment);
			break;

		// Other values, including 8, are ignored.
		default:
			break;
		}
	}

}
