/*
 * Does all its work in onCreate. It registers the app id from resources with WeChat, then sends
 * one text message whose text also serves as its description and whose title is the app name. It
 * finishes without waiting for a reply.
 */
package com.zallavik.mall.system.wxapi;

import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.zallavik.mall.system.R;
import com.zallavik.mall.system.ui.BaseActivity;

/**
 * 分享到微信: shares the mall named by the extra "marketName" as a text message through the
 * WeChat API, then closes. A refused request shows a toast.
 */
public class WXEntryActivity extends BaseActivity {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String appId = getString(R.string.wx_app_id);
		api = WXAPIFactory.createWXAPI(this, appId);
		api.registerApp(appId);

		String marketName = getIntent().getStringExtra("marketName");
		WXTextObject textObject = new WXTextObject();
		textObject.text = getString(R.string.share_market, marketName);
		WXMediaMessage message = new WXMediaMessage();
		message.mediaObject = textObject;
		message.title = getString(R.string.app_name);
		message.description = textObject.text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds, as a string, labels this request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		if (!api.sendReq(req)) {
			showToast(getString(R.string.share_failed));
		}
		// Runs whether or not the request was accepted.
		finish();
	}
}
