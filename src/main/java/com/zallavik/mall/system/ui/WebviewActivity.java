/*
 * Web page screen that loads the url extra into a WebView, with back, home and compare-cost
 * buttons. Before loading, onCreate reads the extras: isTuan hides the compare button, otherwise a
 * one-time hint message is queued after 1 s, and isTmallType draws the compare overlay at once.
 * Touches on the page post a message to WebviewHandler and then go to the inherited gesture
 * detector. Back and the back button both call navigateBack(false).
 */
package com.zallavik.mall.system.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.util.DebugLog;

public class WebviewActivity extends BaseWebview implements View.OnClickListener,
        android.view.View.OnTouchListener, BaseWebview.ProgressListener {
    private WebView webView;
    private Button backButton;
    /**
     * Package-private, so other classes in this package can reach it.
     */
    Button compareCostButton;
    private String brandName;
    /**
     * msgFirst (1) is posted on every web view touch; msgSecond (2) is posted at most once, 1000
     * ms after onCreate, while the preference is unset.
     */
    private final int msgFirst = 1;
    private final int msgSecond = 2;
    private boolean tmallFlag = false;
    private boolean tuanFlag = false;

    // Overlays a hint image next to the compare button.
    static void showCompareGuide(WebviewActivity activity) {
        // MATCH_PARENT for both sides at (0, 0), so the overlay covers the whole window.
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0);
        // Inflated with a null root, so its params come only from setLayoutParams below.
        AbsoluteLayout sliderLayout = (AbsoluteLayout) LayoutInflater.from(activity).inflate(R.layout.linearlayout, null);
        sliderLayout.setLayoutParams(layoutParams);
        // Only the background drawable takes the resource alpha, on the 0 to 255 scale; the hint
        // image stays opaque.
        sliderLayout.getBackground().setAlpha(activity.getResources().getInteger(R.integer.slider_layout_alpha));
        // The touch listener receives the overlay itself as well as the activity.
        sliderLayout.setOnTouchListener(new WebviewOverlayTouchListener(activity, sliderLayout));
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.slider_compare);
        bitmap.getHeight();
        int width = bitmap.getWidth();
        int[] location = new int[2];
        activity.compareCostButton.getLocationInWindow(location);
        String logText = location[0] + "==" + location[1];
        DebugLog.print();
        int x = location[0];
        int y = location[1];
        // WRAP_CONTENT both ways. The image's right edge meets the button's left edge: for a button at
        // x=600 and an image 120 wide, the image starts at x=480, level with the button's top.
        AbsoluteLayout.LayoutParams imageParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, x - width, y);
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(imageParams);
        imageView.setImageBitmap(bitmap);
        sliderLayout.addView(imageView);
        // addContentView puts the overlay on top of the existing content instead of replacing it.
        activity.addContentView(sliderLayout, layoutParams);
    }

    @Override
    public void onClick(View v) {
        // back and home both call navigateBack, with false and true respectively.
        switch (v.getId()) {
            case R.id.back:
                navigateBack(false);
                break;

            case R.id.home:
                navigateBack(true);
                break;

            case R.id.compareCost:
                Intent intent = new Intent();
                // brand is forwarded as read in onCreate and can be null.
                intent.putExtra("brand", this.brandName);
                intent.setClass(this, CompareCostSearchActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    private Handler handler = new WebviewHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        compareCostButton = (Button) findViewById(R.id.compareCost);
        // Alpha 200 of 255 leaves the button background slightly see-through.
        compareCostButton.getBackground().setAlpha(200);
        compareCostButton.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.web);
        // homeButton is inherited, not declared here.
        homeButton = (Button) findViewById(R.id.home);
        homeButton.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.back);
        backButton.getBackground().setAlpha(200);
        backButton.setOnClickListener(this);
        tmallFlag = getIntent().getBooleanExtra("isTmallType", false);
        tuanFlag = getIntent().getBooleanExtra("isTuan", false);
        brandName = getIntent().getStringExtra("brand");
        if (tuanFlag) {
            compareCostButton.setVisibility(View.GONE);
        } else {
            // setSliderCompare runs right after queuing, before the delayed message is handled.
            if (preferences.isSliderCompare() == false) {
                Message msg = handler.obtainMessage(msgSecond);
                handler.sendMessageDelayed(msg, 1000);
                preferences.setSliderCompare();
            }
        }

        // This runs regardless of isTuan and the preference, so the overlay shows even when the
        // compare button is hidden.
        if (tmallFlag) {
            showCompareGuide(this);

        }
        setupWebView(webView, findViewById(R.id.progress));
        setProgressListener(this);
        webView.setOnTouchListener(this);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String logText = "url=" + url;
        DebugLog.print();
        // finish does not end onCreate, so the else is what keeps an empty url from loading.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
            // Back is always consumed and routed to navigateBack(false); other keys go to the base
            // class.
            case KeyEvent.KEYCODE_BACK:
                navigateBack(false);
                consumed = true;
                break;
        }

        return consumed ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Message msg = handler.obtainMessage(msgFirst);
        handler.sendMessage(msg);
        // This runs for every touch event, not only taps; the detector's result decides whether
        // the web view also handles the event.
        return gestureDetector.onTouchEvent(event);
    }
}
