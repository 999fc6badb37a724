/*
 * Tests the traffic-map guide. Back is swallowed while it plays, and frame D appears by 2 s. By 8
 * s the guide has opened CampaignWebviewActivity with the given map url, set its shown flag and
 * finished. The flag stays false until that hand-over.
 */
package com.zallavik.mall.system.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TrafficMapGuidActivityTest {
    /**
     * The map url must reach the next screen unchanged.
     */
    private static final String MAP = "http://mall.example/traffic/1.html";

    @Test
    public void guideRunsThenOpensTheMapAndSetsItsFlag() {
        // as the mall's traffic-map menu starts it while the guide has not been shown
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrafficMapGuidActivity.class)
                .putExtra("url", MAP);
        TrafficMapGuidActivity activity =
                Robolectric.buildActivity(TrafficMapGuidActivity.class, intent).setup().get();
        assertEquals(View.INVISIBLE, activity.layoutD.getVisibility());
        // onKeyDown reports back as handled, and the guide stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.VISIBLE, activity.layoutD.getVisibility());
        // The flag is still false at 2 s; it is set only when the guide hands over.
        assertFalse(activity.preferences.isTrafficMapAnimation());

        // 6000 ms more makes 8000 ms in all since setup.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(6000));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CampaignWebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MAP, next.getStringExtra("url"));
        assertTrue(activity.preferences.isTrafficMapAnimation());
        assertTrue(activity.isFinishing());
    }
}
