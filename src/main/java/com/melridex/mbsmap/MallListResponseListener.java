/*
 * Handles the network reply to a mall list request by writing straight into MallListManager's
 * package-visible fields. Only a Document reply is parsed into the manager's mallList and
 * typeList. Every reply path clears manager.loading. Only the failure and Document paths tell the
 * registered listeners.
 */
package com.melridex.mbsmap;

import java.io.InputStream;
import java.lang.ref.SoftReference;

import org.w3c.dom.Document;

/**
 * Receives the mall list of {@link MallListManager}: parses it and tells the listeners.
 */
final class MallListResponseListener implements MBSConnectionAsyncCallbackListener {
	private final MallListManager manager;

	MallListResponseListener(MallListManager manager) {
		this.manager = manager;
	}

	private void notifyListeners(boolean success) {
		if (manager.listeners != null) {
			// Each element is a SoftReference to a callback; one whose referent has been cleared
			// gives null and is skipped.
			for (Object o : manager.listeners.toArray()) {
				MallListDataUpdatedCallback cb = (MallListDataUpdatedCallback) ((SoftReference) o).get();
				if (cb != null) {
					cb.onMallListDataUpdate(success);
				}
			}
		}
	}

	@Override
	public void onFailure(String tag) {
		manager.loading = false;
		notifyListeners(false);
	}

	@Override
	public void onSuccess(InputStream result, String tag) {
		// Stream, tag-only and string replies only clear loading; no listener is told and the
		// lists stay as they were.
		manager.loading = false;
	}

	@Override
	public void onSuccess(Document result, String tag) {
		// The parser is created on the first Document reply and reused for every later one.
		if (manager.mallListParser == null) {
			manager.mallListParser = new MallListParser();
		}
		boolean parsed = manager.mallListParser.parseMalls(result);
		// When parsing fails, the previous mallList and typeList stay in place and listeners are
		// told false.
		if (parsed) {
			manager.mallList = manager.mallListParser.getMallList();
			manager.typeList = manager.mallListParser.getTypeIds();
		}
		// loading is cleared before the callbacks run, so a listener reading it sees false.
		manager.loading = false;
		notifyListeners(parsed);
	}

	@Override
	public void onSuccess(String tag) {
		manager.loading = false;
	}

	@Override
	public void onSuccess(String result, String tag) {
		manager.loading = false;
	}
}
