package com.zallavik.mall.system.data2;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;

/**
 * 所有接口请求共用一个 AsyncHttpClient。
 * 设置了系统属性 "mall.server"（如 "http://127.0.0.1:8080"）时，请求地址的
 * scheme://host[:port] 换成它，路径不变；没有设置时用原地址。
 */
public final class HttpClientHelper {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	private HttpClientHelper() {
	}

	public static void postEntity(Context context, String url, HttpEntity entity, String contentType,
			ResponseHandlerInterface handler) {
		client.post(context, serverUrl(url), entity, contentType, handler);
	}

	public static void postParams(String url, RequestParams params, ResponseHandlerInterface handler) {
		client.post(serverUrl(url), params, handler);
	}

	/** 把地址的 scheme://host[:port] 换成 "mall.server" 的值 */
	static String serverUrl(String url) {
		String server = System.getProperty("mall.server");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int hostStart = url.indexOf("://");
		if (hostStart < 0) {
			return url;
		}
		int pathStart = url.indexOf('/', hostStart + 3);
		String path = pathStart < 0 ? "" : url.substring(pathStart);
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + path;
	}
}
