/*
 * Drives the voice search popup on the UI thread from three message codes. What 1 starts
 * recognition, shows the popup and its hint, and starts volume updates. What 2 stops the
 * recognizer only if it is still listening, then hides both views and stops volume updates. What 3
 * shows the voice guide, and other codes are ignored.
 */
package com.zallavik.mall.system.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class CompareCostSearchHandler extends Handler {
	@SuppressWarnings("hiding")
	final CompareCostSearchActivity activity;

	CompareCostSearchHandler(CompareCostSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.startVoiceRecognition();
			activity.voicePopup.setVisibility(View.VISIBLE);
			activity.voiceHintLayout.setVisibility(View.VISIBLE);
			CompareCostSearchActivity.postVolumeUpdate(activity);
			break;
		case 2:
			if (activity.speechRecognizer.isListening()) {
				activity.speechRecognizer.stopListening();
			}
			
			activity.voicePopup.setVisibility(View.GONE);
			activity.voiceHintLayout.setVisibility(View.GONE);
			CompareCostSearchActivity.stopVolumeUpdate(activity);
			break;
		case 3:
			CompareCostSearchActivity.showVoiceGuide(activity);
			break;
		default:
			break;
		}
	}
}
