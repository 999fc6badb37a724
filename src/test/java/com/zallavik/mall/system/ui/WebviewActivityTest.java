/*
 * Tests the shop web page screen. It loads the url extra into its WebView, and its compare button
 * starts CompareCostSearchActivity with the brand. About a second after the first opening, a
 * compare guide overlay is added and the isSliderCompare flag is set. Group-buy pages (isTuan)
 * hide compare and add no guide, and an intent without a url makes the screen finish. The flag
 * persists across screens built within one test, which the check of the second opening relies on.
 */
package com.zallavik.mall.system.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import com.zallavik.mall.system.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {
    /**
     * Loaded exactly as given, query string included.
     */
    private static final String PAGE = "http://s.m.tmall.com/search.htm?q=abc";

    private static WebviewActivity start(Intent intent) {
        // Sets the class here, so callers build their intents from extras only.
        intent.setClass(RuntimeEnvironment.getApplication(), WebviewActivity.class);
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    /** The overlays the screen adds over its own layout (addContentView). */
    private static int overlays(WebviewActivity activity) {
        // Overlays are counted as AbsoluteLayout children of the content frame. The starting count
        // of 0 shows the screen's own layout is not counted.
        ViewGroup content = activity.findViewById(android.R.id.content);
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AbsoluteLayout) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void loadsTheShopPageAndComparesItsBrand() {
        // as ShopListView starts it for a shop whose target is a page
        WebviewActivity activity = start(new Intent().putExtra("url", PAGE)
                .putExtra("isTmallType", true).putExtra("brand", "Nike"));
        WebView web = activity.findViewById(R.id.web);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        activity.findViewById(R.id.compareCost).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompareCostSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Nike", next.getStringExtra("brand"));
    }

    @Test
    public void compareGuideShowsOnceAndSetsItsFlag() {
        WebviewActivity first = start(new Intent().putExtra("url", PAGE).putExtra("brand", "Nike"));
        assertEquals(0, overlays(first));
        // By 1100 ms the guide overlay has been added and its flag set.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, overlays(first));
        assertTrue(first.preferences.isSliderCompare());

        // The second opening sees the flag set by the first, so no overlay is added.
        WebviewActivity second = start(new Intent().putExtra("url", PAGE).putExtra("brand", "Nike"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(0, overlays(second));
    }

    @Test
    public void groupBuyPageHidesCompareAndNoUrlCloses() {
        // isTuan hides the compare button, adds no guide and leaves the flag unset.
        WebviewActivity tuan = start(new Intent().putExtra("url", PAGE).putExtra("isTuan", true));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, tuan.findViewById(R.id.compareCost).getVisibility());
        assertEquals(0, overlays(tuan));
        assertFalse(tuan.preferences.isSliderCompare());

        // An intent without a url makes the screen finish during setup.
        assertTrue(start(new Intent().putExtra("brand", "Nike")).isFinishing());
    }
}
