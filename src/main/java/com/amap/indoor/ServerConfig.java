/*
 * Holds the server URL, API version, timeout value and type that request code reads.
 */
package com.amap.indoor;

import java.net.MalformedURLException;
import java.net.URL;

public final class ServerConfig {
	private String apiVersion = "AAC2-1";
	private int timeout = 10;
	private String serverUrl = "";
	/**
	 * 20 is the indoor map request, the one type IndoorMapRequest parses.
	 */
	private int type = 20;

	public final int getType() {
		return this.type;
	}

	public final String getApiVersion() {
		return this.apiVersion;
	}
	public final void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}
	public final int getTimeout() {
		return this.timeout;
	}
	/**
	 * The comparison ignores case, so a URL that differs only in case is not stored. Returns true
	 * only when a new, well-formed URL is saved. A null url throws NullPointerException.
	 */
	public final boolean trySetServerUrl(String url) {
		try {
			if (!url.equalsIgnoreCase(this.serverUrl)) {
		         // 仅接受合法的URL
		         new URL(url);
		         this.serverUrl = url;
		         return true;
			}
		} catch (MalformedURLException e) {
		}
		return false;
	}
	 public final void useLongTimeout() {
	      this.timeout = 20;
	 }
	 public final String getServerUrl() {
	      return this.serverUrl;
	 }
}
