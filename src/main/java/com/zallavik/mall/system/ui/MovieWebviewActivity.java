/*
 * Shows one movie page in a WebView with back, home and movie buttons. Back and home both go
 * through navigateBack, with false and true, and the hardware back key behaves like the on-screen
 * back button. The movie button opens GroupPurchaseActivity with the keyPoint, cityCode and
 * marketName extras this activity received.
 */
package com.zallavik.mall.system.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.util.DebugLog;

public class MovieWebviewActivity extends BaseWebview implements View.OnClickListener {
	private WebView webView;
	private Button backButton;
	private Button movieButton;

	private String keyPoint;
	private String cityCode;
	private String marketName;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			navigateBack(false);
		} else if (id == R.id.home) {
			navigateBack(true);
		} else if (id == R.id.movie) {
			Intent intent = new Intent();
			intent.setClass(MovieWebviewActivity.this, GroupPurchaseActivity.class);
			intent.putExtra("keyPoint", keyPoint);
			intent.putExtra("cityCode", cityCode);
			intent.putExtra("marketName", marketName);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie);

		webView = (WebView) findViewById(R.id.web);
		homeButton = (Button) findViewById(R.id.home);
		homeButton.setOnClickListener(this);
		// The web view is set up before loadUrl, so the first page load already uses that setup.
		setupWebView(webView, findViewById(R.id.progress));

		String url = this.getIntent().getStringExtra("url");
		String strlog = "url=" + url;
		DebugLog.log();

		// finish() does not end onCreate, so the buttons and extras below are still set up.
		if (TextUtils.isEmpty(url)) {
			finish();
		} else {
			webView.loadUrl(url);
		}

		backButton = (Button) findViewById(R.id.back);
		// An alpha of 200 out of 255 leaves the button about 78% opaque.
		backButton.getBackground().setAlpha(200);// 0~255透明度值
		backButton.setOnClickListener(this);
		movieButton = (Button) findViewById(R.id.movie);
		movieButton.getBackground().setAlpha(200);// 0~255透明度值
		movieButton.setOnClickListener(this);

		keyPoint = this.getIntent().getStringExtra("keyPoint");
		cityCode = this.getIntent().getStringExtra("cityCode");
		marketName = this.getIntent().getStringExtra("marketName");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			navigateBack(false);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
