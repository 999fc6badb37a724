package com.zallavik.mall.system.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zallavik.mall.system.util.DebugLog;

final class EtaoWebviewHandler extends Handler {
	@SuppressWarnings("hiding")
	final EtaoWebviewActivity activity;

	EtaoWebviewHandler(final EtaoWebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		// Hides the rating hint. The prompt is shown only while preferences reports it not
		// submitted, and submit() is called right after showing it.
		case 1:// 关闭评分的提示
			DebugLog.log();
			activity.evaluationText.setVisibility(View.GONE);

			if (!activity.preferences.isSliderCost()) {
				// 弹出一个评分的对话框
				EtaoWebviewActivity.showSlideGuide(activity);

				activity.preferences.setSliderCost();
			}
			break;
		case 2:
			// Message 2 only hides the rating hint and never prompts.
			if (activity.evaluationText.getVisibility() == View.VISIBLE) {
				activity.evaluationText.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
}
