/*
 * Writes ISO8601.now() to preferences under one key and reads it back as a Calendar. The reader
 * returns null when the stored string is missing (read back as the empty default), empty, or fails
 * to parse, so callers must handle null.
 */
package com.belronix.rainbow.compare;

import android.content.Context;

import com.belronix.datetime.ISO8601;

import java.text.ParseException;
import java.util.Calendar;

// Stores and reads the time the rainbow list promo was last shown
public class LocalTimeKeeper {
	private static final boolean DEBUG = false;

	public static final String TAG = LocalTimeKeeper.class.getSimpleName();

	
	
	public void updateLastRainbowListPromoTime(Context context)
	{
		Preferences.putString(context,
				"LAST_RAINBOW_LIST_PROMO_SHOWN", ISO8601.now());
	}
	
	public Calendar getLastRainbowListPromoTime(Context context)
	{
		Calendar promoCal = null;
		String promoTimeStr = null;

		promoTimeStr = Preferences.getString(context, "LAST_RAINBOW_LIST_PROMO_SHOWN", "");
		if (false == isInvalid(promoTimeStr))
		{
			try {
				promoCal = ISO8601.toCalendar(promoTimeStr);
			} catch (ParseException e) {
				// A parse failure is only printed, so promoCal stays null.
				e.printStackTrace();
			}
		}
		return promoCal;
	}
	
	public boolean isInvalid(String isoTime) {
		boolean invalid = false;

		// Only null or empty counts as invalid; a malformed non-empty string passes here and is
		// left to the parse.
		if( null == isoTime || isoTime.length() <= 0 ) {
			invalid = true;
		}
		
		return invalid;
	}
}
