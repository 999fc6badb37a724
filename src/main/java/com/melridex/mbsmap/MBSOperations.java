/*
 * Static entry points for start-up, network state and relative request paths.
 * initMapCtlWithAppContext must run first: it gives NetworkHelper the context, stores the
 * credential string on CredentialHolder's credential and in SharedPreferences, and sets the
 * storage root that cache paths depend on. The URL builders return paths without a base URL, which
 * MBSConnection prefixes later.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;

import java.util.List;

public class MBSOperations {

    public static boolean checkGPRSEnable() {

        return NetworkHelperHolder.instance.isMobileConnected();
    }


	public static boolean checkWirelessEnable() {

        return NetworkHelperHolder.instance.isWifiConnected();
    }


	public static String getBrandLogoBaseUrl() {

        return NetworkHelperHolder.instance.getBrandLogoBaseUrl();
    }


	public static String getCityListUrl() {

        return "citycode?";
    }


	/**
	 * Appends typeId and cityCode as given, without encoding; the city parameter is added only
	 * when cityCode is non-null.
	 */
	public static String getGroupedStoreListUrl(String cityCode, String typeId) {
        StringBuilder url = new StringBuilder(DotPaddedBase64.decodeString("c3BzdG9yZT9zcGlkPQ"));

        url.append(typeId);
        if (cityCode != null) {
            url.append("&city=").append(cityCode);
        }

        return url.toString();
    }

	public static String getMallLogoBaseUrl() {

        return NetworkHelperHolder.instance.getBaseUrl();
    }


	public static String getSDKVersion() {
        return "2012122601";
    }

	public static String getShopListUrl(String mall, String floor) {
        return MapUtils.buildUrl(mall, null, floor);
    }


	/**
	 * A null id gives null, so callers must check before requesting.
	 */
	public static String getStoreDetailUrl(String cityCode, String id) {
        if (id == null) {
            return null;
        }
        StringBuilder url = new StringBuilder(DotPaddedBase64.decodeString("c3RvcmVkZXRhaWw"));
        url.append("?ntid=").append(id);

        if (cityCode != null) {
            url.append("&city=").append(cityCode);
        }

        return url.toString();

    }


	/**
	 * ak and sk are joined as ak + "&client_secret=" + sk and saved under "access_id_secret" in
	 * the private "singleton_values" preferences. A null pkgName falls back to the context's
	 * package name before the storage root is set.
	 */
	public static void initMapCtlWithAppContext(Context context,
            String ak, String sk, String pkgName) {

        NetworkHelper networkHelper = NetworkHelperHolder.instance;
        networkHelper.setContext(context);

        AccessToken credential = CredentialHolder.credential;
        if (credential != null) {
            credential.accessIdSecret = new StringBuilder(ak).append("&client_secret=").append(sk).toString();

            Context appContext = networkHelper.getContext();
            if (appContext != null) {
                SharedPreferences prefs = appContext.getSharedPreferences
                		("singleton_values", Context.MODE_PRIVATE);
                prefs.edit().putString("access_id_secret",
                		credential.accessIdSecret).commit();

            }
        }

        if (pkgName == null) {
            pkgName = networkHelper.getContext().getPackageName();
        }

        StorageDirs.getInstance().setRootDir(context, pkgName);
    }


	/**
	 * True only when the GPS provider is among the currently enabled location providers.
	 */
	public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);

        List<String> accessibleProviders = locationManager.getProviders(true);
        return (accessibleProviders != null && accessibleProviders.contains(LocationManager.GPS_PROVIDER));
    }


	public static boolean isNetWorkConnected() {

        return NetworkHelperHolder.instance.isNetworkAvailable();
    }

}
