/*
 * Writes the current time as text in one fixed pattern and reads such text back into a Calendar,
 * refusing anything that does not match it.
 */
package com.belronix.datetime;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * ISO 8601 date-time text with milliseconds and offset, e.g. "2013-05-21T17:04:09.120+02:00".
 */
public class ISO8601 {
	private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

	public static String now() {
		// Locale.US keeps digits and separators fixed whatever the device locale is; the offset
		// written comes from the default time zone.
		return new SimpleDateFormat(PATTERN, Locale.US).format(new Date());
	}

	/**
	 * Throws ParseException unless the whole text is in the form now() gives.
	 */
	public static Calendar toCalendar(String iso8601) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
		// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
		// into the next year.
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = format.parse(iso8601, position);
		// Parsing stops where the pattern ends, so valid text followed by an "x" still yields a
		// date but leaves the index short of the length; this check turns that case into a
		// failure.
		if (date == null || position.getIndex() != iso8601.length()) {
			throw new ParseException("Not ISO 8601: " + iso8601, position.getErrorIndex());
		}
		// The Calendar uses the default time zone: the instant is kept, but the parsed offset is
		// not.
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}
}
