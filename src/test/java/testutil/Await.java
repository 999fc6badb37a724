/*
 * Polls a condition for tests, idling the main looper before each check and sleeping 20 ms of real
 * time between checks.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits for async work (HTTP to the local server): idles the main looper until the condition holds. */
public final class Await {
	private Await() {
	}

	/** Idles the main looper until the condition is true; fails after about timeoutMs (real time). */
	public static void until(Callable<Boolean> condition, long timeoutMs) throws Exception {
		// counted in real sleeps: Robolectric's clock stands still while the looper is idle
		for (long waited = 0; ; waited += 20) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Tested after the condition, which so gets a last try: with 10000 ms the loop throws
			// at waited 10020, after 502 checks.
			if (waited > timeoutMs) {
				throw new AssertionError("condition not met within " + timeoutMs + " ms");
			}
			Thread.sleep(20);
		}
	}

	/** until(condition, 10 s) */
	public static void until(Callable<Boolean> condition) throws Exception {
		until(condition, 10000);
	}
}
