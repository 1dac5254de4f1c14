/*
 * Stand-in for Google Analytics v2's EasyTracker, which cannot be had here. One shared instance
 * that takes the activity's stop and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;

public class EasyTracker {
    private static EasyTracker sInstance;

    public static EasyTracker getInstance() {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void activityStop(Activity activity) {
    }
}
