/*
 * Makes one blocking HTTP GET to the licence endpoint and records the outcome in the static
 * status. It depends on IndoorAuth.authenticate having filled the query and on IndoorConfig for
 * the host and timeout.
 */
package com.amap.indoor;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 授权：向授权服务器出示IndoorAuth准备的身份并记下答复
 */
public final class IndoorLoader {
	/**
	 * 1 granted, 0 refused, -1 the licence server could not be reached (the caller retries once).
	 */
	public static int status = 0;

	public static void load(Context context) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(IndoorConfig.getConfig().getServerUrl() + "/ws/mapapi/indoor_auth/?" + IndoorAuth.query);
			conn = (HttpURLConnection) url.openConnection();
			// getTimeout is in seconds, and connect and read each get it in milliseconds, so 10
			// becomes 10000.
			conn.setConnectTimeout(IndoorConfig.getConfig().getTimeout() * 1000);
			conn.setReadTimeout(IndoorConfig.getConfig().getTimeout() * 1000);
			InputStream is = conn.getInputStream();
			JSONObject answer = new JSONObject(new String(SdkUtils.readStream(is), "utf-8"));
			is.close();
			// Any answer other than status 1, including one where the field is missing, counts as
			// refused.
			status = answer.optInt("status", 0) == 1 ? 1 : 0;
		} catch (Exception e) {
			// Every exception lands here, including a malformed JSON body, so a parse error also
			// gives -1.
			status = -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
