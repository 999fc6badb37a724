/*
 * Parses a response body once, in the constructor, which throws JSONException when the text is not
 * a JSON object. Every accessor reads with an opt method, so a missing key gives false, null or an
 * empty string instead of throwing.
 */
package com.zallavik.mall.system.data2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回的外层结构。服务端（包括 stubs/server 的本地服务）都按这个格式返回：
 * <pre>
 * {
 *   "success": true | false,       是否成功
 *   "data": { ... } | [ ... ],     数据：对象或数组，可以没有
 *   "recommendUrl": "...",         团购接口：推荐页路径，可以没有
 *   "dianpingUrl": "...",          团购接口：点评页路径（";" 分隔），可以没有
 *   "message": "..."               失败时的说明，可以没有
 *   ...                            其他顶层字段（如团购接口的 "tel"、"shopType"、"capitaPer"）
 * }
 * </pre>
 */
public final class ApiResponse {
	private final JSONObject json;

	public ApiResponse(String text) throws JSONException {
		json = new JSONObject(text);
	}

	public boolean isSuccess() {
		// A missing success field counts as failure.
		return json.optBoolean("success", false);
	}

	/** 对象形式的 data，没有时为 null */
	public JSONObject getDataObject() {
		return json.optJSONObject("data");
	}

	/** 数组形式的 data，没有时为 null */
	public JSONArray getDataArray() {
		// data holds a single value, so at most one of getDataObject and getDataArray returns
		// non-null.
		return json.optJSONArray("data");
	}

	public String getRecommendUrl() {
		return json.optString("recommendUrl");
	}

	public String getDianpingUrl() {
		return json.optString("dianpingUrl");
	}

	/** 顶层字段，没有时为 "" */
	public String optString(String key) {
		return json.optString(key);
	}
}
