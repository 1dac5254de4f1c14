/*
 * Stand-in for Google Analytics v2's EasyTracker, which cannot be had here. One shared instance
 * that keeps the activity it was last told has stopped and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;

public class EasyTracker {
    private static EasyTracker sInstance;
    private Activity mStoppedActivity;

    public static EasyTracker getInstance() {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    /**
     * In Google Analytics v2, activityStop ends the activity's tracked session and dispatches its
     * hits. Here it only replaces the activity kept before.
     */
    public void activityStop(Activity activity) {
        mStoppedActivity = activity;
    }
}
