/*
 * Base for activities that host a WebView, which a subclass passes to setupWebView after inflating
 * its layout. The web and chrome clients track the loading page in currentUrl, take the first page
 * that passes 10% progress as homeUrl, and remember the last item page in pendingUrl. They also
 * toggle the home button and the progress view. navigateBack uses these three URLs to decide
 * whether to close the activity, load the home or item page, or go back in history. A swipe
 * detector loads the home page after a fast rightward fling.
 */
package com.zallavik.mall.system.ui;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zallavik.mall.system.util.DebugLog;

public class BaseWebview extends BaseActivity {
    private WebView webView;
    /**
     * Set by onPageStarted for URLs with the item-page prefix, and cleared when navigateBack
     * leaves that page for home.
     */
    private String pendingUrl;
    /**
     * Stays empty until a page passes 10% progress; the fling handler empties it again, so the
     * next such page becomes home.
     */
    protected String homeUrl;
    protected String currentUrl;
    protected View progressView;
    protected Button homeButton;
    protected GestureDetector gestureDetector;

    /**
     * Units are pixels per second for the velocity and pixels for the distance, both checked in
     * onFling.
     */
    private final int minFlingVelocity = 1500;
    private final int minFlingDistance = 300;
    private ItemPageListener itemPageListener;
    private ProgressListener progressListener;

    /**
     * Must run before navigateBack or onDestroy, which use the stored webView. Returning false
     * from shouldOverrideUrlLoading keeps links inside this WebView, and LOAD_NO_CACHE sends every
     * load to the network.
     */
    protected final void setupWebView(WebView webView, View progressView) {
        this.webView = webView;
        this.progressView = progressView;
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        webView.setWebViewClient(new AppWebViewClient());
        webView.setWebChromeClient(new AppChromeClient());
        settings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
    }
    
    public final void setItemPageListener(ItemPageListener listener) {
        itemPageListener = listener;
    }
    
    public final void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }
    
    /**
     * For example, with home H the user opens item page P and then page Q. Back from Q loads P,
     * because pendingUrl differs from currentUrl. Back from P loads H and clears pendingUrl. Back
     * from H closes the activity, because currentUrl equals homeUrl.
     */
    protected final void navigateBack(boolean home) {
        if (TextUtils.isEmpty(homeUrl) || homeUrl.equals(currentUrl)) {
            finish();
            return;
        }
        
        if (home) {
            webView.loadUrl(homeUrl);
        } else {
            if (!TextUtils.isEmpty(pendingUrl) && !pendingUrl.equals(currentUrl)) {
                String text = "etaoSpecailPage=" + pendingUrl; DebugLog.log(); 
                webView.loadUrl(pendingUrl);
            } else if (!TextUtils.isEmpty(pendingUrl) && pendingUrl.equals(currentUrl)) {
                webView.loadUrl(homeUrl);
                pendingUrl = "";
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }
    
    /**
     * homeButton is assigned by the subclass and must be set before the first page reports
     * progress, since both clients call this.
     */
    protected final void updateHomeButton(boolean isHomePage) {
        if (isHomePage) {
            DebugLog.log(); 
            homeButton.setVisibility(View.GONE);
        } else {
            homeButton.setVisibility(View.VISIBLE);
            DebugLog.log(); 
        }
    }

    final class AppChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            String title = "提示";
            String button = "确定";
            new AlertDialog.Builder(BaseWebview.this).setTitle(title).setMessage(message).setCancelable(false)
                    .setNeutralButton(button, new JsConfirmClickListener(this, result)).create().show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100. The first page to pass 10% becomes home, using the
            // currentUrl that onPageStarted has already set.
            if (newProgress > 10 && TextUtils.isEmpty(homeUrl)) {
                homeUrl = currentUrl;
                String text = "homePageUrl=" + homeUrl; DebugLog.log(); 
            }
            
            /* 判断是否为首页 */
            if (!TextUtils.isEmpty(homeUrl)) {
                // The button state is re-evaluated on every progress tick, so it follows redirects
                // while loading.
                boolean isHomePage = currentUrl.equals(homeUrl);
                updateHomeButton(isHomePage);
            }
            
            if (newProgress >= 70) {
                if (progressListener != null && currentUrl != null) {
                    currentUrl.equals(homeUrl);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private final class AppWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            String text = "onPageStarted currentUrl=" + url; DebugLog.log(); 
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
            }
            // Updated at page start so that progress callbacks compare the page now loading, not
            // the previous one.
            currentUrl = url;
            
            if (url.startsWith("http://m.etao.com/item/index.php?")) {
                pendingUrl = url;
            }
            
            if (itemPageListener != null && !TextUtils.isEmpty(url)) {
                // The listener fires only for item URLs of the spm form that also carry both nid
                // and wpartnerid parameters.
                if (url.startsWith("http://m.etao.com/item/index.php?spm") && url.contains("nid") && url.contains("wpartnerid")) {
                    itemPageListener.onItemPageLoaded();
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            String text = "onPageFinished url=" + url; DebugLog.log(); 
            // Reassigned so that currentUrl matches the URL reported when loading ends.
            currentUrl = url;
            
            if (!TextUtils.isEmpty(homeUrl)) {
                boolean isHomePage = currentUrl.equals(homeUrl);
                updateHomeButton(isHomePage);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (progressView != null) {
                // Hides the spinner on failure as well, because onPageFinished is not relied on
                // here.
                progressView.setVisibility(View.GONE);
            }
        }
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            String text2 = "Math.abs(velocityX) = " + Math.abs(velocityX); DebugLog.log(); 
            String text3 = "e2.getX() - e1.getX() = " + (e2.getX() - e1.getX()); DebugLog.log(); 
            // For example, a rightward drag of 400 px with 50 px vertical movement at 2000 px/s
            // passes all three checks. A leftward or mostly vertical fling does nothing.
            if ((e2.getX() - e1.getX()) > minFlingDistance && Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
                if (Math.abs(velocityX) > minFlingVelocity) {
                    if (!TextUtils.isEmpty(homeUrl) && !homeUrl.equals(currentUrl)) {
                        webView.loadUrl(homeUrl);
                        homeUrl = "";
                    }
                }
            }
            // The fling is never marked as consumed here; it returns the superclass result.
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with SwipeGestureListener, so fling handling is ready once super.onCreate of a
        // subclass returns.
        gestureDetector = new GestureDetector(this, new SwipeGestureListener());
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any load still in progress so that the clients above stop receiving callbacks for
        // it.
        webView.stopLoading();
    }

    /** 进度监听器 */
    public interface ProgressListener {
    }
    
    /** 商品页面监听器 */
    public interface ItemPageListener {
        /** 商品页面加载完成 */
        public void onItemPageLoaded();
    }
}
