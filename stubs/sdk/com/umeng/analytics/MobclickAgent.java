// Stand-in for the Umeng analytics SDK's MobclickAgent (not the real SDK): only the members the app
// calls, and they record nothing and send nothing.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
	private MobclickAgent() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
