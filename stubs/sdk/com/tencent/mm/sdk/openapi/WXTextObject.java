// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), not the real one: a text message.
package com.tencent.mm.sdk.openapi;

public final class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	@Override
	public boolean checkArgs() {
		return text != null && text.length() > 0;
	}
}
