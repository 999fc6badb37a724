/*
 * Handles the JSON reply to the square-flag request and turns every outcome into one string for
 * sendSquareFlag. On success that string is the result field of the reply's data object. A failure
 * status with either a JSONObject or a JSONArray error body, a reply that is not successful, or
 * any exception while reading the reply all give "0". The timestamp and response strings are
 * built, but the DebugLog calls record only their call sites.
 */
package com.zallavik.mall.system.ui;

import android.text.TextUtils;

import com.zallavik.mall.system.data2.ApiResponse;
import com.zallavik.mall.system.util.CommonUtils;
import com.zallavik.mall.system.util.DebugLog;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reports the square flag through sendSquareFlag, so it lands as what 2 in MainShopHandler.
 * Every failure path sends "0", which hides the badge.
 */
final class MainShopSquareFlagHandler extends JsonHttpResponseHandler {
	final MainShopActivity activity;

	MainShopSquareFlagHandler(MainShopActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onFailure(int statusCode, Throwable e,
			JSONObject errorResponse) {
		// The base handler's behaviour runs first, then the badge is cleared.
		super.onFailure(statusCode, e, errorResponse);
		String failureLog = "onFailure errorResponse ="
				+ errorResponse;
		DebugLog.debug();
		activity.sendSquareFlag("0");
	}

	@Override
	final public void onFailure(int statusCode, Header[] headers, Throwable e,
			JSONArray errorResponse) {
		super.onFailure(statusCode, headers, e, errorResponse);
		String failureLog = "onFailure errorResponse ="
				+ errorResponse;
		DebugLog.debug();
		activity.sendSquareFlag("0");
	}

	@Override
	final public void onFinish() {
		super.onFinish();
	}

	@Override
	final public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);

		String formattedDate = CommonUtils.formatDate("yyyy-MM-dd HH:mm:ss",
				System.currentTimeMillis());
		String endTimeLog = "调用结束时间=" + formattedDate;
		DebugLog.debug();

		String responseLog = "返回结果=" + response;
		DebugLog.debug();

		try {
			// The raw JSON is wrapped again from its text. Any error doing so ends in the catch
			// and sends "0".
			final ApiResponse responseWrapper = new ApiResponse(response
					.toString());

			if (responseWrapper.isSuccess()) {
				final JSONObject jsonObject = responseWrapper
						.getDataObject();
				String jsonStr = "jsonObject=" + jsonObject;
				DebugLog.debug();
				// A successful reply with no data object sends nothing, so the badge keeps its
				// current state.
				if (null != jsonObject) {
					String result = jsonObject.optString("result");
					// A missing or empty result counts as "0".
					if (TextUtils.isEmpty(result)) {
						result = "0";
					}
					activity.sendSquareFlag(result);
				}
			} else {
				DebugLog.debug();
				// A well-formed reply that is not successful clears the badge in the same way as a
				// network failure.
				activity.sendSquareFlag("0");
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.sendSquareFlag("0");
		}
	}
}
