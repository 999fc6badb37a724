/*
 * Sends every POST through one static AsyncHttpClient, after rewriting the url with serverUrl and
 * wrapping the handler with held. held puts the caller's handler in inFlight and gives the client
 * a proxy that forwards each call to it. The handler leaves inFlight only through a task posted to
 * the main looper after sendFinishMessage returns.
 */
package com.zallavik.mall.system.data2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 所有接口请求共用一个 AsyncHttpClient。
 * 设置了系统属性 "mall.server"（如 "http://127.0.0.1:8080"）时，请求地址的
 * scheme://host[:port] 换成它，路径不变；没有设置时用原地址。
 */
public final class HttpClientHelper {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * AsyncHttpClient 1.4.4 的回调只通过弱引用找到 handler，请求结束后 handler 可能先被回收，
	 * 结果就丢了；所以在它的结束消息处理完之前这里一直持有它。
	 */
	private static final Set<ResponseHandlerInterface> inFlight = Collections
			.synchronizedSet(new HashSet<ResponseHandlerInterface>());

	private HttpClientHelper() {
	}

	public static void postEntity(Context context, String url, HttpEntity entity, String contentType,
			ResponseHandlerInterface handler) {
		client.post(context, serverUrl(url), entity, contentType, held(handler));
	}

	public static void postParams(String url, RequestParams params, ResponseHandlerInterface handler) {
		client.post(serverUrl(url), params, held(handler));
	}

	private static ResponseHandlerInterface held(final ResponseHandlerInterface handler) {
		// The handler is added before the client gets the request. A handler passed for two
		// overlapping requests is held only once and is released when the first request finishes.
		inFlight.add(handler);
		final Handler main = new Handler(Looper.getMainLooper());
		return (ResponseHandlerInterface) Proxy.newProxyInstance(handler.getClass().getClassLoader(),
				new Class<?>[] { ResponseHandlerInterface.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						Object result = method.invoke(handler, args);
						if (method.getName().equals("sendFinishMessage")) {
							// 排在结束消息之后
							main.post(new Runnable() {
								public void run() {
									inFlight.remove(handler);
								}
							});
						}
						return result;
					}
				});
	}

	/** 把地址的 scheme://host[:port] 换成 "mall.server" 的值 */
	static String serverUrl(String url) {
		// The property is read on every call, so changing it affects the next request.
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
