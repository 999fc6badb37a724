// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), not the real one: the message
// carried by SendMessageToWX.Req.
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage {
	public String title;
	public String description;
	public IMediaObject mediaObject;

	public interface IMediaObject {
		boolean checkArgs();
	}
}
