/*
 * Shows a campaign page from the "url" intent extra in a WebView managed by BaseWebview, with an
 * optional "title" extra as its header. Only http and https URLs are loaded; a missing URL or any
 * other scheme closes the activity. The home button, the back button and the hardware back key all
 * go through navigateBack.
 */
package com.zallavik.mall.system.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.util.DebugLog;

public class CampaignWebviewActivity extends BaseWebview implements
        View.OnClickListener {

    private Button backButton;
    private TextView titleView;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_campaign);
        webView = (WebView) findViewById(R.id.web);
        // homeButton is assigned before setupWebView and loadUrl, because the clients call
        // updateHomeButton once progress starts.
        homeButton = (Button) findViewById(R.id.home);
        homeButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // The clients must be installed before loadUrl so that the first page sets currentUrl and
        // homeUrl.
        setupWebView(webView, findViewById(R.id.progress));
        String url = getIntent().getStringExtra("url");
        String text = "url=" + url;
        DebugLog.log();

        // finish() does not end onCreate, so the back button below is still wired when the
        // activity closes.
        if (TextUtils.isEmpty(url) || !isWebUrl(url)) {
            finish();
        } else {
            webView.loadUrl(url);
        }
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.home:
            navigateBack(true);
            break;
        case R.id.back:
            navigateBack(false);
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
        // The back key is always consumed here, so the system never closes the activity itself;
        // navigateBack decides.
        case KeyEvent.KEYCODE_BACK:
            navigateBack(false);
            result = true;
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }

}
