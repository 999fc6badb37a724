/*
 * Launches the splash screen under Robolectric and checks where it goes and what it does to the
 * app's database file. launch builds the activity, advances the main looper one simulated second
 * so the delayed step runs, requires the activity to finish and returns the intent it started. The
 * database file is compared byte for byte with the asset data/shop_system. The stored last version
 * code decides whether that asset is copied over the file.
 */
package com.zallavik.mall.system.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zallavik.mall.system.MallApp;
import com.zallavik.mall.system.guide.LogoGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The splash: the bundled database on a new version code, then the guide (first run) or the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {
	private MallApp app;
	/**
	 * The file the splash copies the bundled asset into.
	 */
	private File database;

	@Before
	public void setUp() {
		app = (MallApp) RuntimeEnvironment.getApplication();
		database = app.getDatabasePath("shop_system");
	}

	private Intent launch() {
		LogoActivity activity = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// One simulated second lets the splash's delayed navigation run.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	private byte[] asset() throws Exception {
		try (InputStream in = app.getAssets().open("data/shop_system")) {
			return in.readAllBytes();
		}
	}

	@Test
	public void firstRunOpensTheGuideLaterRunsTheHomeScreen() throws Exception {
		Intent first = launch();
		assertEquals(LogoGuideActivity.class.getName(), first.getComponent().getClassName());
		assertArrayEquals(asset(), Files.readAllBytes(database.toPath()));
		// After a copy, the stored code is 2.
		assertEquals(2, app.preferences.getLastVersionCode());

		// Marking the guide as seen sends the next launch straight to the home screen.
		app.preferences.setLogoAnimation();
		Intent second = launch();
		assertEquals(LocationFragmentActivity.class.getName(), second.getComponent().getClassName());
	}

	@Test
	public void theDatabaseIsReplacedOnlyWhenTheVersionCodeChanges() throws Exception {
		database.getParentFile().mkdirs();
		byte[] kept = "kept".getBytes(StandardCharsets.UTF_8);
		// A dummy file, easy to tell apart from the asset's bytes.
		Files.write(database.toPath(), kept);
		// A stored code of 2 matches, so the launch must leave the dummy file as it is.
		app.preferences.setLastVersionCode(2);
		launch();
		assertArrayEquals(kept, Files.readAllBytes(database.toPath()));

		// A stored code of 1 differs, so the asset replaces the file and 2 is stored.
		app.preferences.setLastVersionCode(1);
		launch();
		assertArrayEquals(asset(), Files.readAllBytes(database.toPath()));
		assertEquals(2, app.preferences.getLastVersionCode());
	}
}
