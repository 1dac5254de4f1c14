package com.belronix.marketing;

import android.net.Uri;

public class AppStoreManager {
	
	public static Uri getAppStoreUri(int appStoreCode, String packageName) {
		String uri = null;
		switch(appStoreCode) {
		case 0:
			uri = "market://details?id="+packageName;
			break;
		case 1:
			uri = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
			break;
		case 2:
			uri = "samsungapps://ProductDetail/" + packageName;
			break;
		}
		return Uri.parse(uri);
	}
	
	public static Uri getAppStoreUri(String packageName) {
		return getAppStoreUri(0, packageName);
	}
	
	/**
	 * Store page for this app's own package.
	 */
	public static Uri getAppStoreUri() {
		String rainbow = "com.belronix.rainbow.compare";
		return getAppStoreUri(rainbow);
	}
	
	/**
	 * Always false.
	 */
	public static boolean isOnSamsungAppStore() {
		return false;
	}
}
