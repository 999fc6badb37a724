package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits for async work (HTTP to the local server): idles the main looper until the condition holds. */
public final class Await {
	private Await() {
	}

	/** Idles the main looper until the condition is true; fails after timeoutMs. */
	public static void until(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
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
