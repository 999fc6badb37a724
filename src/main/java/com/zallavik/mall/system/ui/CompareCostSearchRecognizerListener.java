/*
 * Receives callbacks from the iFlytek speech recognizer for the compare-cost search screen. Begin,
 * end and error callbacks become toasts on the activity. Each result is parsed to plain text,
 * stripped of every character in a fixed class, and appended to the search box, with the cursor
 * moved to the end.
 */
package com.zallavik.mall.system.ui;

import android.text.TextUtils;

import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.zallavik.mall.system.util.DebugLog;
import com.zallavik.mall.system.util.SpeechResultParser;

final class CompareCostSearchRecognizerListener implements RecognizerListener {
	@SuppressWarnings("hiding")
	final CompareCostSearchActivity activity;

	CompareCostSearchRecognizerListener(final CompareCostSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBeginOfSpeech() {
		// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
		activity.showToast("开始说话");
	}

	@Override
	public final void onEndOfSpeech() {
		// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
		activity.showToast("结束说话");
	}

	@Override
	public final void onError(SpeechError error) {
		activity.showToast(error.getPlainDescription(false));
	}

	@Override
	public final void onEvent(final int eventType, final int arg1, final int arg2, final String msg) {
	}

	@Override
	public final void onResult(final RecognizerResult results, final boolean isLast) {
		// isLast is not checked, so every non-empty parsed piece is appended in the order the
		// callbacks arrive.
		String text = SpeechResultParser.parse(results.getResultString());

		if (!TextUtils.isEmpty(text)) {
			final String resultText = "text=" + text;
			DebugLog.log();
			text = text.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]", "");

			activity.searchEdit.append(text);
			// Places the cursor after the appended text, so further input continues at the end.
			activity.searchEdit.setSelection(activity.searchEdit.length());
		}
	}

	@Override
	public final void onVolumeChanged(int volume) {
		final String volumeText = "当前正在说话，音量大小：" + volume;
		DebugLog.log();
	}
}
