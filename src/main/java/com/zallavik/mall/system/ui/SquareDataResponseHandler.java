/*
 * Loads square feed data for SquareActivity. The JSON reply is re-parsed through ApiResponse, and
 * on success its data object is handed to LoadSquareTask for background processing. Failures go to
 * notifyLoadFailed.
 */
package com.zallavik.mall.system.ui;

import com.zallavik.mall.system.data2.ApiResponse;
import com.zallavik.mall.system.util.CommonUtils;
import com.zallavik.mall.system.util.DebugLog;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each failure callback, a non-success reply and a missing data object all call notifyLoadFailed.
 * A usable data object is handed to LoadSquareTask along with key.
 */
final class SquareDataResponseHandler extends JsonHttpResponseHandler {
	final SquareActivity activity;
	private final String key;

	/**
	 * key is passed unchanged to every LoadSquareTask this handler starts.
	 */
	SquareDataResponseHandler(SquareActivity activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	@Override
	final public void onFailure(int statusCode, Throwable e,
			JSONObject errorResponse) {
		// Each onFailure overload handles one error signature of JsonHttpResponseHandler. All
		// three log and then call notifyLoadFailed, whichever one fires.
		super.onFailure(statusCode, e, errorResponse);
		String failureLog = "onFailure errorResponse ="
				+ errorResponse;
		DebugLog.debug();
		activity.notifyLoadFailed();
	}

	@Override
	final public void onFailure(int statusCode, Header[] headers, Throwable e,
			JSONArray errorResponse) {
		super.onFailure(statusCode, headers, e, errorResponse);
		String failureLog = "onFailure errorResponse ="
				+ errorResponse;
		DebugLog.debug();
		activity.notifyLoadFailed();
	}

	@Override
	final public void onFailure(Throwable e, JSONObject errorResponse) {
		super.onFailure(e, errorResponse);
		String failureLog = "onFailure=" + errorResponse;
		DebugLog.debug();
		// 网络请求数据失败
		activity.notifyLoadFailed();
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
			// The reply is turned back into text so that ApiResponse parses it the same way the
			// send handler does.
			final ApiResponse responseWrapper = new ApiResponse(response
					.toString());

			if (responseWrapper.isSuccess()) {
				final JSONObject jsonObject = responseWrapper
						.getDataObject();
				if (null != jsonObject) {
					// 开启异步任务处理数据
					activity.new LoadSquareTask(jsonObject, key)
							.execute("");
				} else {
					activity.notifyLoadFailed();
				}
			} else {
				DebugLog.debug();
				activity.notifyLoadFailed();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
