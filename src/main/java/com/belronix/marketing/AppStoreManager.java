/*
 * Builds the store page URI for a package from a store code. The shorter overloads fill in the
 * configured target store and the app's own package.
 */
package com.belronix.marketing;

import android.net.Uri;

import com.belronix.rainbow.compare.Settings;

public class AppStoreManager {
	
	public static Uri getAppStoreUri(int appStoreCode, String packageName) {
		String uri = null;
		switch(appStoreCode) {
		case Settings.MARKET_GOOGLE_PLAY:
			uri = "market://details?id="+packageName;
			break;
		case Settings.MARKET_AMAZON:
			uri = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
			break;
		case Settings.MARKET_SAMSUNG:
			uri = "samsungapps://ProductDetail/" + packageName;
			break;
		}
		return Uri.parse(uri);
	}
	
	public static Uri getAppStoreUri(String packageName) {
		return getAppStoreUri(Settings.TARGET_MARKET, packageName);
	}
	
	public static Uri getAppStoreUri() {
		return getAppStoreUri(Settings.PACKAGE);
	}
	
	public static boolean isOnSamsungAppStore() {
		return false;
	}
}
