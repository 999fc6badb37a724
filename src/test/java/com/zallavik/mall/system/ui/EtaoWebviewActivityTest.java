/*
 * Checks the web search screen: it loads the url extra. When its WebViewClient reports an item
 * page, it hides the evaluation text and lays a guide over the content once, storing a preference
 * flag so later screens skip it. open calls onPageStarted directly and then advances the main
 * looper past the guide's delay.
 */
package com.zallavik.mall.system.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zallavik.mall.system.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EtaoWebviewActivityTest {
    /**
     * A search page URL; the evaluation text stays visible for it.
     */
    private static final String SEARCH = "http://m.etao.com/search/search.php?q=Nikeshoes";
    /**
     * An item page URL; reporting it brings the item guide.
     */
    private static final String ITEM = "http://m.etao.com/item/index.php?spm=1&nid=2&wpartnerid=3";

    private static EtaoWebviewActivity start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EtaoWebviewActivity.class)
                .putExtra("url", url);
        return Robolectric.buildActivity(EtaoWebviewActivity.class, intent).setup().get();
    }

    /** Opens a page in the screen's web view as the web view reports it. */
    private static void open(EtaoWebviewActivity activity, String url) {
        WebView web = activity.findViewById(R.id.web);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        // Advances 1.1 s so a guide posted with a delay is shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The guide layers laid over the screen's own layout. */
    private static int guides(EtaoWebviewActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 0 of the content view is the screen's own layout, so each further child is a guide
        // layer.
        return content.getChildCount() - 1;
    }

    @Test
    public void loadsTheSearchPage() {
        EtaoWebviewActivity activity = start(SEARCH);
        WebView web = activity.findViewById(R.id.web);
        assertEquals(SEARCH, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void itemPageGuideShowsOnceAndSetsItsFlag() {
        EtaoWebviewActivity first = start(SEARCH);
        open(first, SEARCH);
        assertEquals(View.VISIBLE, first.evaluationText.getVisibility());
        assertEquals(0, guides(first));

        open(first, ITEM);
        assertEquals(View.GONE, first.evaluationText.getVisibility());
        assertEquals(1, guides(first));
        assertTrue(((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(1) instanceof RelativeLayout);
        assertTrue(first.preferences.isSliderCost());

        EtaoWebviewActivity second = start(SEARCH);
        // The flag set by the first screen keeps the guide off here.
        open(second, ITEM);
        assertEquals(View.GONE, second.evaluationText.getVisibility());
        assertEquals(0, guides(second));
    }
}
