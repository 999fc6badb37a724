/*
 * Drives the compare-cost search screen through Robolectric: a brand extra pre-fills the search
 * box, and a typed or spoken query becomes a search URL handed to EtaoWebviewActivity. Empty input
 * or silence only shows a toast. Spoken text is fed in through the speech.text system property,
 * which clearSpeech removes after each test so no later test hears it. search waits just over a
 * second before each click because the screen drops clicks that close together on the real clock,
 * which Robolectric's paused looper does not move.
 */
package com.zallavik.mall.system.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallavik.mall.system.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CompareCostSearchActivityTest {
    /**
     * Prefix of every expected search URL; the tests append the query with spaces and punctuation
     * removed, URL-encoded when it is not ASCII.
     */
    private static final String SEARCH = "http://m.etao.com/search/search.php?q=";

    @After
    public void clearSpeech() {
        System.clearProperty("speech.text");
    }

    /**
     * Sets the component on the given intent and runs the activity through create, start and
     * resume, so its views and extras are ready when it returns.
     */
    private static CompareCostSearchActivity start(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), CompareCostSearchActivity.class);
        return Robolectric.buildActivity(CompareCostSearchActivity.class, intent).setup().get();
    }

    private static String text(CompareCostSearchActivity activity) {
        return ((TextView) activity.findViewById(R.id.search_edit)).getText().toString();
    }

    /**
     * Taps the search button and returns the intent the tap started, or null when the screen
     * started nothing, as for an empty box.
     */
    private static Intent search(CompareCostSearchActivity activity) throws InterruptedException {
        Thread.sleep(1001); // the app drops a click within 1 s (wall clock) of the one before
        activity.findViewById(R.id.search_market_btn).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Sends one touch of the given action to the voice button at (10,10), then runs the main
     * looper so posted changes (the popup, the filled box, a toast) land before the caller checks
     * them.
     */
    private static void voice(CompareCostSearchActivity activity, int action) {
        long now = SystemClock.uptimeMillis();
        activity.voiceButton.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void typedSearchOpensTheSearchPage() throws Exception {
        // as a shop row of type "B" starts it
        CompareCostSearchActivity activity = start(new Intent().putExtra("brand", "Nike"));
        // The brand extra is put in the box with a trailing space, so typed words follow it.
        assertEquals("Nike ", text(activity));
        activity.searchEdit.append("running shoes");

        Intent next = search(activity);
        assertEquals(EtaoWebviewActivity.class.getName(), next.getComponent().getClassName());
        // Trace: the box holds "Nike running shoes"; the spaces are dropped, giving the query
        // Nikerunningshoes.
        assertEquals(SEARCH + "Nikerunningshoes", next.getStringExtra("url"));
    }

    @Test
    public void spokenSearchOpensTheSearchPage() throws Exception {
        // as the mall's compare button starts it: no brand
        CompareCostSearchActivity activity = start(new Intent());
        // The spoken text has a full-width comma, a space and a full-width stop; the box ends up
        // with only the four word characters, so these are stripped.
        System.setProperty("speech.text", "耐克， 跑鞋。");
        voice(activity, MotionEvent.ACTION_DOWN);
        // The popup shows while the button is held and goes when it is released.
        assertEquals(View.VISIBLE, activity.voicePopup.getVisibility());
        voice(activity, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, activity.voicePopup.getVisibility());
        assertEquals("耐克跑鞋", text(activity));

        // Non-ASCII words reach the URL encoded as UTF-8.
        assertEquals(SEARCH + URLEncoder.encode("耐克跑鞋", "UTF-8"), search(activity).getStringExtra("url"));
    }

    @Test
    public void emptySearchAndSilenceOnlyTellTheUser() throws Exception {
        CompareCostSearchActivity activity = start(new Intent());
        // An empty box starts nothing; only the hint toast appears.
        assertNull(search(activity));
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

        voice(activity, MotionEvent.ACTION_DOWN);
        voice(activity, MotionEvent.ACTION_UP);
        assertEquals("您好像没有说话哦.", ShadowToast.getTextOfLatestToast()); // the SDK's error, as told
        // With no speech.text set, the box stays empty and the popup is closed again.
        assertEquals("", text(activity));
        assertEquals(View.GONE, activity.voicePopup.getVisibility());
    }

    @Test
    public void voiceGuideShowsOnceAndSetsItsFlag() {
        CompareCostSearchActivity first = start(new Intent());
        // Advances past the delay before the guide is laid over the content, which then holds the
        // layout plus one guide layer.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(2, ((ViewGroup) first.findViewById(android.R.id.content)).getChildCount());
        // Showing the guide stores this flag, which persists to the second start in the same test,
        // so that screen gets no guide.
        assertTrue(first.preferences.isSliderVoice());

        CompareCostSearchActivity second = start(new Intent());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, ((ViewGroup) second.findViewById(android.R.id.content)).getChildCount());
    }
}
