/*
 * Dialog button listener that confirms the stored JavaScript dialog result so the page's pending
 * call can return.
 */
package com.zallavik.mall.system.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmClickListener implements DialogInterface.OnClickListener {
	final BaseWebview.AppChromeClient client;
	private final JsResult jsResult;

	JsConfirmClickListener(BaseWebview.AppChromeClient client, JsResult result) {
		this.client = client;
		jsResult = result;
	}

	@Override
	final public void onClick(DialogInterface dialog, int which) {
		// Confirms for every button, since which is not checked.
		jsResult.confirm();
	}
}
