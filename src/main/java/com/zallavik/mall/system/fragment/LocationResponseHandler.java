/*
 * Handles the JSON reply of a location request made for one city. The failure callbacks and
 * onFinish only write a debug log. onSuccess wraps the body in an ApiResponse. When it reports
 * success with a data object, onSuccess starts the fragment's inner SyncTask with the city code as
 * its argument.
 */
package com.zallavik.mall.system.fragment;

import com.zallavik.mall.system.MallApp;
import com.zallavik.mall.system.data2.ApiResponse;
import com.zallavik.mall.system.util.CommonUtils;
import com.zallavik.mall.system.util.DebugLog;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes the data object of a successful response, with cityCode, to the fragment's
 * SyncTask.
 */
final class LocationResponseHandler extends JsonHttpResponseHandler {

	/**
	 * City code captured at construction and passed as the sole argument of the SyncTask.
	 */
	private final String cityCode;
	
	final LocationFragment fragment;
	
	LocationResponseHandler(LocationFragment fragment, String cityCode) {
		super();
		this.fragment = fragment;
		this.cityCode = cityCode;
	}

	@Override
	public final void onFailure(int httpCode, Throwable e, JSONObject errorResponse) {
		super.onFailure(httpCode, e, errorResponse);

		StringBuilder sb = new StringBuilder();
		sb.append("onFailure errorResponse =").append(errorResponse);
		DebugLog.logDebug();
	}

	@Override
	public final void onFailure(int httpCode, Header[] headers, Throwable throwable,
			JSONArray errorResponse) {
		super.onFailure(httpCode, headers, throwable, errorResponse);
		StringBuilder sb = new StringBuilder();
		sb.append("onFailure errorResponse =").append(errorResponse);
		DebugLog.logDebug();
	}

	@Override
	public final void onFinish() {
		super.onFinish();
		DebugLog.logDebug();
	}

	@Override
	public final void onSuccess(int httpCode, JSONObject response) {
		super.onSuccess(httpCode, response);

		StringBuilder sb = new StringBuilder();
		sb.append("调用结束时间=").append(
				CommonUtils.formatDate("yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis()));
		DebugLog.logDebug();

		sb.setLength(0);
		sb.append("返回结果=").append(response);
		DebugLog.logDebug();

		try {
			// Re-parses the body from its string form; a null response makes toString throw, which
			// the generic catch below absorbs.
			ApiResponse resp = new ApiResponse(response.toString());
			if (resp.isSuccess()) {
				JSONObject data = resp.getDataObject();
				// A success without a data object starts no task but still sets marketsSynced.
				if (data != null) {
					// SyncTask is an inner class, so it is created through the fragment instance
					// it belongs to.
					LocationFragment.SyncTask task = fragment.new SyncTask(data);
					task.execute(new String[] { cityCode });
				}
				MallApp.marketsSynced = true;
			} else {
				DebugLog.logDebug();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
