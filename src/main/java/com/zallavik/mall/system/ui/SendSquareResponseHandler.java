/*
 * Reads the reply to a square post and reports it to SendSquareActivity through
 * sendHandlerMessage. Code 3 is sent only when the wrapper succeeds and its data object has result
 * "1". Code 2 covers every other outcome: network failure, a non-success wrapper, any other result
 * value, or an exception while parsing.
 */
package com.zallavik.mall.system.ui;

import com.zallavik.mall.system.data2.ApiResponse;
import com.zallavik.mall.system.util.DebugLog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

final class SendSquareResponseHandler extends AsyncHttpResponseHandler {
	final SendSquareActivity activity;

	SendSquareResponseHandler(SendSquareActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		DebugLog.debug();
		activity.sendHandlerMessage(2);
	}

	@Override
	final public void onFinish() {
		super.onFinish();
		DebugLog.debug();
	}

	@Override
	final public void onSuccess(int statusCode, String content) {
		super.onSuccess(statusCode, content);
		String log = "statusCode=" + statusCode;
		DebugLog.debug();
		log = "content=" + content;
		DebugLog.debug();
		try {
			final ApiResponse responseWrapper = new ApiResponse(content);
			if (responseWrapper.isSuccess()) {
				final JSONObject jsonObject = responseWrapper
						.getDataObject();
				// optString returns an empty string for a missing key, which falls to the final
				// else and reports code 2.
				final String result = jsonObject.optString("result");
				if ("1".equals(result)) {
					// 成功
					activity.sendHandlerMessage(3);
				} else if ("2".equals(result)) {
					// 失败
					activity.sendHandlerMessage(2);
				} else {
					activity.sendHandlerMessage(2);
				}
			} else {
				activity.sendHandlerMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.sendHandlerMessage(2);
		}
	}
}
