// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), not the real one: the "send a
// message to WeChat" request.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
	private SendMessageToWX() {
	}

	public static final class Req extends BaseReq {
		public WXMediaMessage message;

		@Override
		public boolean checkArgs() {
			return message != null && message.mediaObject != null && message.mediaObject.checkArgs();
		}
	}
}
