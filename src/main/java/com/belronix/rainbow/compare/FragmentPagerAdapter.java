/*
 * Adds a static helper that rebuilds a page's fragment tag, which EditorTest uses to look up pager
 * pages through the FragmentManager.
 */
package com.belronix.rainbow.compare;

import android.support.v4.app.FragmentManager;

/**
 * Support library pager adapter that also tells the tag under which each page's fragment is kept.
 */
public abstract class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	public FragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * The tag the support library gives the page at position in the pager with id viewId.
	 */
	public static String makeFragmentName(int viewId, int position) {
		// For pager id 7 and position 2 this yields "android:switcher:7:2".
		return "android:switcher:" + viewId + ":" + position;
	}
}
