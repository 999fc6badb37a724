/*
 * Starts CampaignWebviewActivity with a title and URL in its intent and checks, through the
 * WebView shadow, what it loads. An http URL is loaded and the title shown. A file URL is never
 * loaded, and the activity finishes instead.
 */
package com.zallavik.mall.system.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zallavik.mall.system.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CampaignWebviewActivityTest {

	private static CampaignWebviewActivity start(String title, String url) {
		// as adapter/CampaignClickListener starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampaignWebviewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		return Robolectric.buildActivity(CampaignWebviewActivity.class, intent).setup().get();
	}

	@Test
	public void showsTitleAndLoadsUrl() {
		CampaignWebviewActivity activity = start("周末活动", "http://mall.example/campaign/1001");
		assertEquals("周末活动", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		WebView web = (WebView) activity.findViewById(R.id.web);
		// getLastLoadedUrl reports the URL exactly as it was passed to the WebView.
		assertEquals("http://mall.example/campaign/1001", shadowOf(web).getLastLoadedUrl());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void nonWebUrlIsNotLoaded() {
		CampaignWebviewActivity activity = start("活动", "file:///sdcard/a.html");
		// Null means nothing was loaded, and the activity closes itself instead of staying open.
		assertNull(shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl());
		assertTrue(activity.isFinishing());
	}
}
