/*
 * Drives the app end to end under Robolectric and prints what each screen shows instead of
 * asserting. start launches the splash and follows each started activity through the guide pages,
 * the home screen and the nearest mall, then launches a second time. launch and show both run the
 * activity through setup and advance the main looper before reading the screen, so queued work is
 * done first. The local server runs for the whole walk, and stderr is muted until finally restores
 * it and stops the server.
 */
package com.zallavik.mall.system;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallavik.mall.system.data.MallRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

/**
 * The start command (README, "Start"), not a test: runs the app from its launcher under Robolectric
 * with the local server and the stand-ins, and prints what each screen shows, from the splash to the
 * home screen and into the nearest mall; then starts it a second time. Settings: system properties
 * location.fix (default the test fix in 上海) and update.latest (the server's latest version).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Sets the default location only when none was given on the command line.
		if (System.getProperty("location.fix") == null) {
			System.setProperty("location.fix", "31.2304,121.4737,上海");
		}
		LocalServer server = LocalServer.start();
		// the emulated framework's own warnings (stderr) would hide the screens
		java.io.PrintStream err = System.err;
		System.setErr(new java.io.PrintStream(java.io.OutputStream.nullOutputStream()));
		try {
			say("local server " + server.baseUrl + ", location fix " + System.getProperty("location.fix"));
			say("");
			say("=== first run ===");
			Intent next = launch();
			// The splash leads to the guide pager, where each page is selected in turn and its
			// texts printed.
			Activity guide = show(next);
			ViewPager pager = (ViewPager) guide.findViewById(R.id.whatsnew_viewpager);
			say("  page 1 of " + pager.getAdapter().getCount());
			for (int page = 1; page < pager.getAdapter().getCount(); page++) {
				pager.setCurrentItem(page);
				String shown = texts(guide.getWindow().getDecorView());
				say("  swiped to page " + (page + 1) + " of " + pager.getAdapter().getCount() + (shown.isEmpty() ? "" : ": " + shown));
			}
			say("  tap " + ((TextView) guide.findViewById(R.id.start)).getText());
			guide.findViewById(R.id.start).performClick();
			// The guide's start button opens the home screen, taken from the intent the guide
			// started.
			Activity home = show(shadowOf(guide).getNextStartedActivity());
			say("  markets synced with the server: " + (MallApp.marketsSynced ? "yes" : "no") + dataVersion(home));
			String latest = ((MallApp) home.getApplication()).preferences.getServiceVersion();
			// The badge line is printed only when a service version was stored.
			if (!latest.isEmpty()) {
				say("  the update server has version " + latest + ": badge on " + ((TextView) home.findViewById(R.id.menu)).getText());
			}
			if (home.findViewById(R.id.location_item_1_imageView).getVisibility() == View.VISIBLE) {
				Thread.sleep(1100);
				say("  tap the nearest mall (" + ((TextView) home.findViewById(R.id.location_item_1)).getText() + ")");
				home.findViewById(R.id.item_1_imageView).performClick();
				show(shadowOf(home).getNextStartedActivity());
			} else {
				say("  the ring stays empty: fewer than 7 malls within 50 km");
			}
			say("");
			say("=== second run ===");
			// The second launch goes straight from the splash to whatever it opens on a repeat
			// start.
			show(launch());
		} finally {
			System.setErr(err);
			server.stop();
		}
	}

	/** The data version of the located city, as the sync left it. */
	private static String dataVersion(Activity home) {
		// Matches the stored city name against the city array and takes the code at the same
		// index, so both arrays must keep the same order; an unknown city adds nothing to the
		// line.
		String city = ((MallApp) home.getApplication()).preferences.getCurrentCity();
		String[] names = home.getResources().getStringArray(R.array.city);
		String[] codes = home.getResources().getStringArray(R.array.cityCode);
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(city)) {
				return ", data version of " + city + " " + new MallRepository(home, codes[i]).getCity(codes[i]).cityTimeLine;
			}
		}
		return "";
	}

	/** Starts the launcher activity, shows the splash and returns where it goes after its delay. */
	private static Intent launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.zallavik.mall.system");
		Activity splash = Robolectric.buildActivity(com.zallavik.mall.system.ui.LogoActivity.class, main).setup().get();
		say("[" + splash.getClass().getSimpleName() + "] " + texts(splash.getWindow().getDecorView()));
		// One second of main-looper time lets the splash's delayed start run; the intent it
		// started is returned, or null if it started none.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Starts the activity the intent names, lets it settle (location, server replies) and prints it. */
	@SuppressWarnings("unchecked")
	private static Activity show(Intent intent) throws Exception {
		// The activity class comes from the intent's component name, so the intent must name one
		// explicitly.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		String extras = intent.getExtras() == null ? "" : " " + intent.getExtras();
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		String toast = null;
		// the screen's own work: location, the market sync and other replies of the server
		for (int i = 0; i < 30; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			if (ShadowToast.getTextOfLatestToast() != null) {
				toast = ShadowToast.getTextOfLatestToast();
			}
		}
		say("[" + type.getSimpleName() + "]" + extras);
		List<String> lines = new ArrayList<String>();
		print(activity.findViewById(android.R.id.content), "", lines);
		// Finds the smallest indent over all lines and strips it, so the shallowest printed level
		// starts at the left.
		int common = Integer.MAX_VALUE;
		for (String line : lines) {
			common = Math.min(common, line.length() - line.stripLeading().length());
		}
		for (String line : lines) {
			say("  " + line.substring(common));
		}
		if (toast != null) {
			say("  toast: " + toast);
		}
		return activity;
	}

	/** The texts that show, in screen order: one line for the texts side by side in a group, indented by depth. */
	private static void print(View view, String indent, List<String> lines) {
		// Hidden views and views that aren't groups print nothing. Texts directly in a group
		// gather on one line, which is flushed before each child group so screen order is kept.
		if (view.getVisibility() != View.VISIBLE || !(view instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) view;
		List<String> line = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				flush(line, indent, lines);
				print(child, indent + "  ", lines);
			} else if (child.getVisibility() == View.VISIBLE && child instanceof TextView
					&& ((TextView) child).getText().length() > 0) {
				line.add(((TextView) child).getText().toString());
			}
		}
		flush(line, indent, lines);
	}

	/**
	 * Writes the gathered texts as one indented line, two spaces apart, and empties the list for
	 * the next run of texts.
	 */
	private static void flush(List<String> line, String indent, List<String> lines) {
		if (!line.isEmpty()) {
			lines.add(indent + String.join("  ", line));
			line.clear();
		}
	}

	private static String texts(View view) {
		List<String> all = new ArrayList<String>();
		collect(view, all);
		return String.join("  ", all);
	}

	private static void collect(View view, List<String> all) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A TextView with text is taken whole and not searched further; hidden views and
		// everything under them are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			all.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), all);
			}
		}
	}

	private static void say(String line) {
		System.out.println(line);
	}
}
