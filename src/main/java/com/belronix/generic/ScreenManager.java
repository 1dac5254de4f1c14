/*
 * Reads the display metrics once, in the constructor, and answers width, height and their halves
 * from that object.
 */
package com.belronix.generic;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Size and center of the display, in pixels.
 */
public class ScreenManager {
	private final DisplayMetrics mMetrics;

	public ScreenManager(Context context) {
		mMetrics = context.getResources().getDisplayMetrics();
	}

	public int getScreenWidth() {
		return mMetrics.widthPixels;
	}

	public int getScreenHeight() {
		return mMetrics.heightPixels;
	}

	public int getScreenCenterX() {
		// Integer division rounds down: a width of 1081 gives a center of 540.
		return getScreenWidth() / 2;
	}

	public int getScreenCenterY() {
		return getScreenHeight() / 2;
	}

	public Point getScreenCenter() {
		return new Point(getScreenCenterX(), getScreenCenterY());
	}
}
