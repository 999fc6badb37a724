// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), not the real one: a request sent
// through IWXAPI.sendReq.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;

	/** As the SDK does: a request is sent only when it is complete. */
	public abstract boolean checkArgs();
}
