/*
 * Passes the layout attributes straight to the support library ViewPager and adds no behavior of
 * its own.
 */
package com.belronix.rainbow.compare;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The editor's pager, as the layout names it.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
