// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), not the real one: only the
// members the app calls. It talks to no WeChat app; WXAPIFactory's instances accept and record.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
