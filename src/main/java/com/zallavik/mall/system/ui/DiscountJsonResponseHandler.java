package com.zallavik.mall.system.ui;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zallavik.mall.system.data2.ApiResponse;
import com.zallavik.mall.system.util.CommonUtils;
import com.zallavik.mall.system.util.DebugLog;

/**
 * Handles the discount query response, and text is passed on to LoadDiscountTask. Every failure
 * overload ends in showLoadError.
 */
final class DiscountJsonResponseHandler extends JsonHttpResponseHandler {
	@SuppressWarnings("hiding")
	final DiscountActivity activity;
	private final String text;

	DiscountJsonResponseHandler(final DiscountActivity activity, final String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public final void onFailure(final int statusCode, final Throwable error, final JSONObject errorResponse) {
		super.onFailure(statusCode, error, errorResponse);

		final String failureText = "onFailure errorResponse =" + errorResponse;
		DebugLog.log();
		activity.showLoadError();
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
		super.onFailure(statusCode, headers, e, errorResponse);

		final String failureText = "onFailure errorResponse =" + errorResponse;
		DebugLog.log();
		activity.showLoadError();
	}

	@Override
	public final void onFailure(Throwable e, JSONObject errorResponse) {
		super.onFailure(e, errorResponse);

		final String failureText = "onFailure=" + errorResponse;
		DebugLog.log();
		activity.showLoadError();
	}

	@Override
	public final void onSuccess(final int statusCode, final JSONObject response) {
		super.onSuccess(statusCode, response);

		final String eventName = "调用结束时间=" + CommonUtils.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
		DebugLog.log();
		final String responseString = "返回结果=" + response;
		DebugLog.log();

		try {
			// Only a success code with a non-null data object starts LoadDiscountTask. A missing
			// data object or a failed code counts as a load error.
			final ApiResponse apiResponse = new ApiResponse(response.toString());
			if (apiResponse.isSuccess()) {
				final JSONObject data = apiResponse.getDataObject();
				if (data != null) {
					// LoadDiscountTask is an inner class of DiscountActivity, so it needs an
					// activity instance to create it.
					activity.new LoadDiscountTask(data, text).execute("");
				} else {
					activity.showLoadError();
				}
			} else {
				DebugLog.log();
				activity.showLoadError();
			}
		} catch (JSONException e) {
			e.printStackTrace();

			activity.showLoadError();
		} catch (Exception e) {
			e.printStackTrace();

			activity.showLoadError();
		}
	}
}
