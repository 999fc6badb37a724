/*
 * Login callback from the speech SDK for CompareCostSearchActivity. Only onCompleted acts, and
 * data and events are ignored.
 */
package com.zallavik.mall.system.ui;

import android.os.Bundle;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.zallavik.mall.system.util.DebugLog;

final class CompareCostSearchLoginListener implements SpeechListener {
	@SuppressWarnings("hiding")
	final CompareCostSearchActivity activity;

	CompareCostSearchLoginListener(CompareCostSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompleted(SpeechError error) {
		// A non-null error means the speech login failed; its details are read and a toast is
		// shown. A null error shows nothing.
		if (null != error) {
			// Concatenating with an empty string turns the integer code, and the possibly null
			// description and message, into strings. The DebugLog calls that follow record only
			// where they were made, not these values.
			final String errorCode = "" + error.getErrorCode();
			DebugLog.log();
			final String errorDescription = "" + error.getErrorDescription();
			DebugLog.log();
			final String errorMessage = "" + error.getMessage();
			DebugLog.log();
			// The toast is shown the same way for every error code.
			activity.showToast("语音识别登录失败!");
		}
	}

	@Override
	public final void onData(byte[] data) {
	}

	@Override
	public final void onEvent(int eventType, Bundle params) {
	}
}
