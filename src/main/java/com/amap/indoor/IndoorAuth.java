/*
 * Builds the query string for the licence check from the app's package name and the upper-cased
 * MD5 of that name with a fixed suffix; without a context, the previous query stays.
 */
package com.amap.indoor;

import android.content.Context;

/**
 * 授权：准备向授权服务器出示的应用身份（包名及其签名）
 */
public final class IndoorAuth {
	/**
	 * The query IndoorLoader sends to the licence server; empty until authenticate ran.
	 */
	static String query = "";

	public static void authenticate(Context context) {
		if (context == null) {
			return;
		}
		String packageName = context.getPackageName();
		query = "pkg=" + packageName + "&sign="
				+ Md5Util.md5(packageName + "@SIGN_SECRET").toUpperCase();
	}
}
