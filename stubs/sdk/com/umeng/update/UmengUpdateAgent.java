// Stand-in for the Umeng update SDK (not the real one). update() asks the server named by the system
// property "mall.server" for the latest version name (GET /update/latest, plain text) and tells the
// listener 0 when it differs from the installed version name, 1 when it is the same, 3 when the
// server can't be reached (or no server is set).
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;
	private static boolean onlyWifi = true;
	private static boolean autoPopup = true;

	public static void update(Context context) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final String installed = installedVersion(context);
		new Thread() {
			public void run() {
				final UpdateResponse response = new UpdateResponse();
				int status;
				try {
					response.version = fetchLatestVersion();
					status = response.version.equals(installed) ? 1 : 0;
				} catch (Exception e) {
					status = 3;
				}
				final int result = status;
				handler.post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onUpdateReturned(result, response);
						}
					}
				});
			}
		}.start();
	}

	private static String installedVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	private static String fetchLatestVersion() throws Exception {
		String server = System.getProperty("mall.server");
		if (server == null) {
			throw new IllegalStateException("no update server");
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(server + "/update/latest").openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			return reader.readLine().trim();
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Stored but never read: checks run on any network and no dialog pops up by itself, while
	 * Umeng's agent defaults to Wi-Fi only and auto popup.
	 */
	public static void setUpdateOnlyWifi(boolean only) {
		onlyWifi = only;
	}

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/**
	 * Shows only the version name with an OK button; Umeng's dialog also offers to download.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage(response.version)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
