/*
 * Shows a web page named by the "url" intent extra in a WebView prepared by the inherited
 * setupWebView, and closes straight away when that extra is empty. The back button and the
 * hardware back key call navigateBack(false), while the home button calls navigateBack(true). When
 * the base class reports an item page as loaded, the activity posts firstState to its handler one
 * second later. Every touch on the WebView posts secondState before the event is passed to the
 * inherited gestureDetector. showSlideGuide lays a translucent hint overlay over the whole screen.
 */
package com.zallavik.mall.system.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.util.DebugLog;

public class EtaoWebviewActivity extends BaseWebview implements View.OnClickListener, View.OnTouchListener,
		BaseWebview.ItemPageListener {
	private Button backButton;
	private WebView webView;
	TextView evaluationText;
	/**
	 * Message codes for the handler: firstState is posted after an item page loads, and
	 * secondState is posted on each WebView touch.
	 */
	private final int firstState = 0x01;
	private final int secondState = 0x02;
	private Handler handler = new EtaoWebviewHandler(this);

	/**
	 * 在界面上覆盖一层半透明的滑动提示图层，右下角显示提示图片
	 */
	static void showSlideGuide(EtaoWebviewActivity activity) {
		// The overlay is added with addContentView, so it sits above the layout set in onCreate
		// instead of replacing it. Its touch listener receives the overlay itself.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout guideLayout = new RelativeLayout(activity);
		guideLayout.setBackgroundColor(activity.getResources().getColor(R.color.black));
		guideLayout.setLayoutParams(layoutParams);
		// The alpha comes from a resource integer on the drawable's 0 to 255 scale, which makes
		// the black background translucent.
		guideLayout.getBackground().setAlpha(activity.getResources().getInteger(R.integer.slider_layout_alpha));
		guideLayout.setOnTouchListener(new EtaoWebviewOverlayTouchListener(activity, guideLayout));

		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ImageView guideImage = new ImageView(activity);
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// This margin is in raw pixels, not dp.
		imageParams.bottomMargin = 50;
		guideImage.setLayoutParams(imageParams);
		guideImage.setImageResource(R.drawable.slider_cost);
		guideLayout.addView(guideImage);
		activity.addContentView(guideLayout, layoutParams);
	}

	@Override
	public final void onItemPageLoaded() {
		Message msgResume = handler.obtainMessage();
		msgResume.what = firstState;
		// The delay is 1000 ms. A touch during that second posts secondState with no delay, so
		// that message reaches the handler before this one.
		handler.sendMessageDelayed(msgResume,1000);
	}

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
		setContentView(R.layout.activity_etaowebview);
		webView = (WebView) findViewById(R.id.web);
		homeButton = (Button) findViewById(R.id.home);
		homeButton.setOnClickListener(this);
		setupWebView(webView, findViewById(R.id.progress));
		webView.setOnTouchListener(this);

		String url = getIntent().getStringExtra("url");
		String result = "url=" + url;
		DebugLog.log();
		// finish() does not end this method, so the back button and listener below are still set
		// up when the URL is missing.
		if (TextUtils.isEmpty(url)) {
			finish();
		} else {
			webView.loadUrl(url);
		}

		backButton = (Button) findViewById(R.id.back);
		backButton.getBackground().setAlpha(200);
		backButton.setOnClickListener(this);
		evaluationText = (TextView) findViewById(R.id.etao_evaluation);
		// Registers this activity with the base class as the receiver of onItemPageLoaded.
		setItemPageListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the default back handling does not run and
		// navigateBack decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			navigateBack(false);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Message msg = handler.obtainMessage();
		msg.what = secondState;
		handler.sendMessage(msg);
		// A message is sent for every touch event, including each move. The touch counts as
		// handled only if gestureDetector consumes it; otherwise the WebView still processes it.
		return gestureDetector.onTouchEvent(event);
	}
}
