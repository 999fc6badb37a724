package com.zallavik.mall.system.ui;

import android.text.TextUtils;

import com.zallavik.mall.system.AppConstants;
import com.zallavik.mall.system.data2.ApiResponse;
import com.zallavik.mall.system.util.CommonUtils;
import com.zallavik.mall.system.util.DebugLog;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the group-purchase response into activity fields. An unsuccessful result, a JSON parse
 * error and both failure callbacks all end on the no-connection page.
 */
final class GroupPurchaseResponseHandler extends JsonHttpResponseHandler {
	final GroupPurchaseActivity activity;

	GroupPurchaseResponseHandler(GroupPurchaseActivity activity) {
		this.activity = activity;
	}
	/**
	 * Fired when a request returns successfully, override to handle in your own
	 * code
	 * 
	 * @param statusCode
	 *            the status code of the response
	 * @param response
	 *            the parsed json object found in the server response (if any)
	 */
	@Override
	public final void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		
		String outDate = "调用结束时间=" + CommonUtils.formatDate("yyyy-MM-dd HH:mm:ss",
				System.currentTimeMillis());
		DebugLog.log();
		
		String responseText = "AAA=" + response.toString();
		DebugLog.log();
		JSONArray array = null;
		try {
			ApiResponse result = new ApiResponse(response.toString());
			// 如果成功
			if (result.isSuccess()) {
				activity.recommendUrl = result.getRecommendUrl();
				String recommendUrlText = "recommendUrl=" + activity.recommendUrl;
				DebugLog.log();
				// A recommend URL of "0" counts as absent. Only when the shop type contains 餐饮 is
				// the base URL put in front; otherwise the value is kept as returned.
				if (!TextUtils.isEmpty(activity.recommendUrl)
						&& !"0".equals(activity.recommendUrl)) {
					if (!TextUtils.isEmpty(activity.shopType) &&  activity.shopType.contains("餐饮")) {
						activity.recommendUrl = AppConstants.ApiUrls.baseUrl
								+ activity.recommendUrl;
					}
				}
				String tmpDianpingUrl = result.getDianpingUrl();
				String tmpDianpingUrlText = "tempDianpingUrl=" + tmpDianpingUrl;
				DebugLog.log();
				if (!TextUtils.isEmpty(tmpDianpingUrl)) {
					// Only the first ';'-separated entry is used, e.g. "a;b" gives baseUrl + "a".
					// A value such as ";" splits to an empty array, which the length check skips.
					String[] split = tmpDianpingUrl.split(";");
					if (null != split && split.length > 0) {
						//具体点评地址硬编码位置
						activity.dianpingUrl = AppConstants.ApiUrls.baseUrl
								+ split[0];
					}
				}
				
				GroupPurchaseActivity.showLinkButtons(activity);				
				
				activity.telNumber = result.optString("tel");
				activity.cookType = result.optString("shopType");
				activity.capitaPer = result.optString("capitaPer");

				// The phone row is filled only for a non-empty value that passes isPhoneNumber.
				if (!TextUtils.isEmpty(activity.telNumber)
						&& CommonUtils
								.isPhoneNumber(activity.telNumber)) {
					// 从网络获取电话号码成功
					GroupPurchaseActivity.sendToastMessage(activity, activity.telNumber);
				}

				// The footer updates when either the cook type or the per-capita value is present.
				if (!TextUtils.isEmpty(activity.cookType)
						|| !TextUtils.isEmpty(activity.capitaPer)) {
					// 如果有分类和人均消费,那么更新footer
					GroupPurchaseActivity.sendHideLoading(activity);
				}
				
				String arrayDataString = "" + result.getDataArray();
				DebugLog.log();
				// 组织结果,显示商品列表
				array = result.getDataArray();				
				GroupPurchaseActivity.parseGroupPurchases(activity, array);
			}else{
				//不成功
				DebugLog.log();
				//去无网络状态
				GroupPurchaseActivity.sendLoadFailed(activity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			//当解析jsonobject发生错误,去无网络状态
			GroupPurchaseActivity.sendLoadFailed(activity);
		}		
	}

	/**
	 * Fired when a request fails and contains a json object at the response
	 * 
	 * @param statusCode
	 *            the status code of the response
	 * @param t
	 *            the underlying cause of the failure
	 * @param errorResponse
	 *            the parsed json object found in the server response (if any)
	 */
	@Override
	public final void onFailure(int statusCode, Throwable t,
			JSONObject errorResponse) {		
		// Every failure, whatever the body, leads to the same no-connection page.
		super.onFailure(statusCode, t, errorResponse);
		String failureText = "onFailure errorResponse =" + errorResponse;
		DebugLog.log();
		// 失败改变ui状态
		// 如果流程出现任何错误,就跳到等待下次网络连接的界面
		GroupPurchaseActivity.sendLoadFailed(activity);
	}

	/**
	 * Fired when a request fails and contains a json array at the response
	 * 
	 * @param statusCode
	 *            the status code of the response
	 * @param headers
	 *            the headers of the HTTP response
	 * @param t
	 *            the underlying cause of the failure
	 * @param errorResponse
	 *            the parsed json array found in the server response (if any)
	 */
	@Override
	public final void onFailure(int statusCode, Header[] headers, Throwable t,
			JSONArray errorResponse) {
	
		super.onFailure(statusCode, headers, t, errorResponse);
		String failureText = "onFailure errorResponse =" + errorResponse;
		DebugLog.log();
		// 失败改变ui状态
		// 如果流程出现任何错误,就跳到等待下次网络连接的界面
		GroupPurchaseActivity.sendLoadFailed(activity);
	}

}
