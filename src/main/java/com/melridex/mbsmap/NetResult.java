/*
 * Holds the outcome of one request: the HTTP status, a state of success, error or pending, and an
 * optional server time and message. copyFrom copies all four fields from another result.
 */
package com.melridex.mbsmap;

public final class NetResult {
	public int serverTime;
	public int httpCode;
	public int state;
	public String message;
	public static int STATE_SUCCESS = 1;
	public static int STATE_ERROR = 2;
	public static int STATE_PENDING = 3;
	
	public final void copyFrom(final NetResult source) {
		this.httpCode = source.httpCode;
		this.state = source.state;
		this.serverTime = source.serverTime;
		this.message = source.message;
	}
}
