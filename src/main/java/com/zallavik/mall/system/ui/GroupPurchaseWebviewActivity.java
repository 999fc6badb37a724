/*
 * Shows a web page whose address and title come from the "url" and "title" intent extras, in a
 * WebView set up by the inherited setupWebView. An empty url finishes the activity, and an empty
 * title leaves the layout's own text in place. The back button and back key call
 * navigateBack(false), and the home button calls navigateBack(true).
 */
package com.zallavik.mall.system.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.util.DebugLog;

public class GroupPurchaseWebviewActivity extends BaseWebview implements View.OnClickListener {

	private Button						backButton;
	private WebView						webView;
	private TextView titleText;
	
	@Override
	public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            navigateBack(false);
        } else if (id == R.id.home) {
            navigateBack(true);
        }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grouppurchase_webview);
		
		webView = (WebView) findViewById(R.id.web);
        homeButton = (Button) findViewById(R.id.home);
        homeButton.setOnClickListener(this);
        titleText = (TextView)findViewById(R.id.title);

        String title = getIntent().getStringExtra("title");
        if(!TextUtils.isEmpty(title)){
            titleText.setText(title);
        }

		setupWebView(webView, findViewById(R.id.progress));
		
		String url = getIntent().getStringExtra("url");
		String result="url="+url;
		DebugLog.log();
		// finish() does not return early, so the back button below is still set up.
		if (TextUtils.isEmpty(url)) {
			finish();
		} else {
			webView.loadUrl(url);
		}
		
		backButton = (Button) findViewById(R.id.back);
		// An alpha of 200 out of 255 makes the back button's background partly transparent.
		backButton.getBackground().setAlpha(200);
		backButton.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the key stops the default back handling, so navigateBack decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			navigateBack(false);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
