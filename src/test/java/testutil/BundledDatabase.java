/*
 * Test helper that replaces the app's database file with a fresh byte-for-byte copy of the bundled
 * asset.
 */
package testutil;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Puts the bundled asset data/shop_system at databases/shop_system, as LogoActivity does on a new version. */
public final class BundledDatabase {
	private BundledDatabase() {
	}

	public static void install(Context context) throws Exception {
		File target = context.getDatabasePath("shop_system");
		// The databases folder may not exist yet in a new test application.
		target.getParentFile().mkdirs();
		target.delete();
		try (InputStream in = context.getAssets().open("data/shop_system");
				FileOutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[7 * 1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		}
	}
}
