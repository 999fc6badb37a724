/*
 * Tests the library's connection against the local map server. It covers cached answers that are
 * served while younger than the timeout and checked again with the stored server time once older,
 * and refusal of a request with no query. It also covers the byte count of an answer buffer, image
 * downloads with the cache off, token renewal and retry, and the connectivity checks with no
 * radios. Each test starts with reset library state, a new server and an empty request log, so
 * MbsMapApi.requests only holds that test's traffic.
 */
package com.melridex.mbsmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;
import localserver.MbsMapApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

import testutil.Await;
import testutil.MbsMapReset;

/** Cache timing and token rules of the library's requests, against the local map server. */
@RunWith(RobolectricTestRunner.class)
public class MBSConnectionTest {
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		MbsMapReset.reset();
		server = LocalServer.start();
		MbsMapApi.requests.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Records the documents and failures a connection delivers. */
	static final class Recorder implements MBSConnectionAsyncCallbackListener {
		/**
		 * Holds documents and the string "failure" in the order they arrive; the other callbacks
		 * record nothing, so only document answers and failures count.
		 */
		final List<Object> results = new ArrayList<Object>();

		public void onFailure(String tag) {
			results.add("failure");
		}

		public void onSuccess(InputStream result, String tag) {
		}

		public void onSuccess(Document result, String tag) {
			results.add(result);
		}

		public void onSuccess(String tag) {
		}

		public void onSuccess(String result, String tag) {
		}
	}

	/**
	 * Counts logged requests that start with the path followed by "?", so a request to the path
	 * without a query isn't counted; it loops over a copied array, so additions to the log during
	 * the loop don't disturb it.
	 */
	private static int requestsTo(String path) {
		int n = 0;
		for (String r : MbsMapApi.requests.toArray(new String[0])) {
			n += r.startsWith(path + "?") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void cachedAnswerIsUsedWhileFreshThenCheckedWithTheServerTime() throws Exception {
		String icons = DotPaddedBase64.decodeString("YWxsaWNvbg");
		Recorder recorder = new Recorder();
		MBSConnection connection = new MBSConnection(recorder);
		// With a 60 s timeout, an entry stamped now - 1 is fresh and one stamped now - 61 is
		// stale.
		connection.setCacheTimeOut(60);
		connection.setCheckServerTime(true);
		connection.setPageFileName("11");
		String url = icons + "?t=11";
		// The cache file path is worked out before the request, so the test can wait for that file
		// to fill.
		String cache = connection.buildCacheFilePath(url);
		connection.asyncGet(url);
		// Waits for both the delivered document and a non-empty cache file, since the next step
		// reads that file's times from the database.
		Await.until(() -> recorder.results.size() == 1 && new File(cache).length() > 0);
		assertTrue(recorder.results.get(0) instanceof Document);

		// Reads the server time the first answer stored for the cache file, then writes it back
		// with a local time one second old and the server time unchanged.
		StringBuffer serverTime = new StringBuffer();
		int now = (int) (System.currentTimeMillis() / 1000);
		MapDatabase.getInstance().queryFileTime(cache, serverTime);
		MapDatabase.getInstance().saveFileTimes(cache, now - 1, Integer.parseInt(serverTime.toString()));
		connection.asyncGet(url); // a second old: from the cache file, no request
		// The second delivery is already recorded when asyncGet returns, with no wait, and the
		// request count stays at 1.
		assertEquals(2, recorder.results.size());
		assertEquals(1, requestsTo(icons));

		MapDatabase.getInstance().saveFileTimes(cache, now - 61, Integer.parseInt(serverTime.toString()));
		connection.asyncGet(url); // stale: asked again with the server time, unchanged, so the cache is used
		Await.until(() -> recorder.results.size() == 3);
		assertTrue(recorder.results.get(2) instanceof Document);
		assertEquals(2, requestsTo(icons));
		// The last logged request carries the stored server time as its ts parameter.
		assertTrue(MbsMapApi.requests.get(MbsMapApi.requests.size() - 1).contains("&ts=" + serverTime));
	}

	@Test
	public void pageAskedForWithoutAQueryIsToldAsAFailure() throws Exception {
		Recorder recorder = new Recorder();
		MBSConnection connection = new MBSConnection(recorder);
		connection.setCacheTimeOut(60);
		connection.asyncGet(DotPaddedBase64.decodeString("YWxsaWNvbg")); // no query, so no token: refused
		Await.until(() -> recorder.results.size() == 1);
		assertEquals("failure", recorder.results.get(0));
	}

	@Test
	public void answerBufferCountsTheBytesRead() {
		assertEquals(10, new MapUtils(new ByteArrayInputStream(new byte[10])).size);
	}

	@Test
	public void imageFetchedWithoutCacheIsKeptInTheTmpFolder() throws Exception {
		MBSImageDownloader downloader = new MBSImageDownloader();
		downloader.setUseCache(false);
		String url = server.baseUrl + "/images/mbsmap/store_101.png";
		// With the cache off, the bitmap still comes back and the file is written only under the
		// tmp path; the test waits before checking because that write may finish after fetchBitmap
		// returns.
		assertNotNull(downloader.fetchBitmap(url));
		Await.until(() -> new File(StorageDirs.getTmpFilePath(url)).length() > 0);
		assertFalse(new File(StorageDirs.getFilePath(url)).exists());
	}

	@Test
	public void tokenIsKeptUntilEightMinutesBeforeItExpires() {
		String first = MapUtils.getAccessToken();
		assertEquals(first, MapUtils.getAccessToken());
		// 400 s of life left is less than the eight minutes (480 s) of the rule, so the next call
		// fetches a new token.
		CredentialHolder.credential.expiredSeconds = 400; // as if given now for 400 s
		String renewed = MapUtils.getAccessToken();
		assertNotEquals(first, renewed);
		assertNotNull(renewed);
	}

	@Test
	public void requestWithAnExpiredTokenIsRetriedWithANewOne() throws Exception {
		// Gets a token first and then spoils it, so the detail request is refused once and must be
		// repeated with a new token.
		MapUtils.getAccessToken();
		CredentialHolder.credential.accessToken = "expired";
		NetResult result = new NetResult();
		String answer = new MBSConnection().syncGetString(MBSOperations.getStoreDetailUrl("0571", "101"), result);
		assertEquals(200, result.httpCode);
		assertTrue(answer.contains("咖啡小馆"));
		assertNotEquals("expired", CredentialHolder.credential.accessToken);

		// a server that answers the retry with a 400 that names no error
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", exchange -> LocalServer.send(exchange, 400, "text/xml",
				(exchange.getRequestURI().getQuery().endsWith("=old") ? "<error id=\"801002\"/>" : "<busy/>").getBytes()));
		other.start();
		try {
			result = new NetResult();
			new MBSConnection().fetchStream("http://127.0.0.1:" + other.getAddress().getPort() + "/x?"
					+ DotPaddedBase64.decodeString("YWNjZXNzX3Rva2Vu") + "=old", result);
			assertEquals(400, result.httpCode);
		} finally {
			// Stopped without delay even when an assertion above fails.
			other.stop(0);
		}
	}

	@Test
	public void deviceWithoutWifiOrMobileRadioIsNotConnectedThroughThem() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null network info for both types is a device with neither radio; both checks then answer
		// false.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(MBSOperations.checkWirelessEnable());
		assertFalse(MBSOperations.checkGPRSEnable());
	}
}
