/*
 * Handles the reply to the store detail request started from the indoor map. Only the Document
 * overload does work: it parses the reply and shows an OK-only dialog, with the brand name as
 * title and position, phone and brief on separate lines. A parse failure goes through onFailure to
 * the shared failure toast, and the other reply overloads are ignored.
 */
package com.zallavik.mall.system.melridex;

import android.app.AlertDialog;

import com.melridex.mbsmap.MBSConnectionAsyncCallbackListener;
import com.melridex.mbsmap.StoreDetailInfo;
import com.melridex.mbsmap.StoreDetailParser;

import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * Shows the details of the store whose popup was tapped, or the failure toast.
 */
final class StoreDetailListener implements MBSConnectionAsyncCallbackListener {
	StoreDetailListener(IndoorMapActivity activity) {
		this.activity = activity;
	}

	private final IndoorMapActivity activity;

	@Override
	public final void onSuccess(Document result, String tag) {
		StoreDetailParser parser = new StoreDetailParser();
		// No dialog is built for an activity that is already finishing.
		if (activity.isFinishing()) {
			return;
		}
		if (!parser.parse(result)) {
			onFailure(tag);
			return;
		}
		StoreDetailInfo info = parser.getStoreInfo();
		new AlertDialog.Builder(activity).setTitle(info.mBrandNm)
				.setMessage(info.mPos + "\n" + info.mTel + "\n" + info.mBrandBrief)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	@Override
	public final void onFailure(String tag) {
		// run is called directly rather than posted, so the toast runs on the thread that
		// delivered the callback.
		new FailedToastRunnable(activity).run();
	}

	@Override
	public final void onSuccess(InputStream result, String tag) {
	}

	@Override
	public final void onSuccess(String tag) {
	}

	@Override
	public final void onSuccess(String result, String tag) {
	}
}
