// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), not the real one. The IWXAPI it
// makes talks to no WeChat app: it accepts a registration and every complete request, and records
// them in the lists below so that a run can see what the app shared.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WXAPIFactory {
	/** App ids registered and requests accepted, in order. */
	public static final List<String> registeredApps = Collections.synchronizedList(new ArrayList<String>());
	public static final List<BaseReq> sentRequests = Collections.synchronizedList(new ArrayList<BaseReq>());

	private WXAPIFactory() {
	}

	/**
	 * The context is ignored; WeChat's factory needs it to reach the installed WeChat app.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new RecordingApi(appId);
	}

	private static final class RecordingApi implements IWXAPI {
		private String appId;

		RecordingApi(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			if (appId == null || appId.length() == 0) {
				return false;
			}
			this.appId = appId;
			registeredApps.add(appId);
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (appId == null || req == null || !req.checkArgs()) {
				return false;
			}
			sentRequests.add(req);
			return true;
		}
	}
}
