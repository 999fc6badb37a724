/*
 * Implementers handle the onSuccess form that matches the return type they set and may leave the
 * others empty; the tag lets them drop answers to older requests.
 */
package com.melridex.mbsmap;

import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * Result of an {@link MBSConnection} request; the form depends on the connection's return type
 * (0 document, 1 stream, 2 file path, 3 none, 4 text). The tag is the connection's tag.
 */
public interface MBSConnectionAsyncCallbackListener {
	void onFailure(String tag);

	void onSuccess(InputStream result, String tag);

	void onSuccess(Document result, String tag);

	void onSuccess(String tag);

	void onSuccess(String result, String tag);
}
