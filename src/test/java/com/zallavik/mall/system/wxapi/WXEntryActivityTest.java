/*
 * Robolectric test that starts WXEntryActivity with a marketName extra, then reads the WeChat
 * API's static request list to check two things: one text request carrying the name went out
 * during setup, and the activity finished itself.
 */
package com.zallavik.mall.system.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void sharesTheMallNameThroughWeChatAndCloses() {
		// The list is static and outlives each test, so it is emptied to count only this
		// activity's requests.
		WXAPIFactory.sentRequests.clear();
		// MainShopActivity's share button starts it so.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		intent.putExtra("marketName", "武汉万达广场");
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();

		assertEquals(1, WXAPIFactory.sentRequests.size());
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
		assertTrue(((WXTextObject) req.message.mediaObject).text.contains("武汉万达广场"));
		assertTrue(activity.isFinishing());
	}
}
