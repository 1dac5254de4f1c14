/*
 * Reports whether the com.belronix.rainbow.list package is installed on the device by asking the
 * PackageManager for its PackageInfo.
 */
package com.belronix.rainbow.list;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class MarketingManager {

    private static final String RAINBOW_LIST_PACKAGE_NAME = "com.belronix.rainbow.list";

    public static void showRainbowListPromo(Context context) {

        isRainbowListInstalled(context);
    }

    public static boolean isRainbowListInstalled(Context context) {

        boolean rainbowListInstalled;

        // getPackageInfo throws NameNotFoundException for an absent package, which maps to false;
        // a non-null PackageInfo maps to true.
        try {
            PackageInfo rainbowListPackageInfo = context.getPackageManager().getPackageInfo(
                    RAINBOW_LIST_PACKAGE_NAME, 0);
            rainbowListInstalled = rainbowListPackageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            rainbowListInstalled = false;
        }

        return rainbowListInstalled;
    }
}
