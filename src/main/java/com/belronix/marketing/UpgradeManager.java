/*
 * Reports the app as upgraded when a separate unlocker package is installed on the device.
 */
package com.belronix.marketing;

import android.content.Context;
import android.content.pm.PackageManager;

public class UpgradeManager {
	
	public static boolean isUpgraded(Context context) {
		boolean result = isUnlockerInstalled(context);
		return result;
	}
	
	private static boolean isUnlockerInstalled(Context context) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			// Only whether the lookup succeeds matters, and NameNotFoundException means the
			// package is absent.
			pm.getPackageInfo("com.belronix.rainbow.list.unlocker", PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
}
