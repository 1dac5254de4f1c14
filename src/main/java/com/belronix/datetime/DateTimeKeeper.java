package com.belronix.datetime;

import com.belronix.generic.Assert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Date helpers using the default time zone and locale. Each call makes its own SimpleDateFormat,
 * so no formatter is shared between threads.
 */
public class DateTimeKeeper {

	/**
	 * Today's date
	 * 
	 * @return Today's date
	 */
	public static Date getTodaysDate() {
		Calendar calendar = GregorianCalendar.getInstance();
		return calendar.getTime();
	}

	/**
	 * Get string presentation today's date.
	 * 
	 * @return string presentation of today's date.
	 */
	public static String getTodaysDateStr() {
		return formatDate(getTodaysDate());
	}

	/**
	 * Today's date time now
	 * 
	 * @return "yyyy-MM-dd HH:mm" format date time now
	 */
	public static String getDateTimeNow() {
		return formatDateTime(getTodaysDate());
	}

	/**
	 * Last year's today date
	 * 
	 * @return Date of last year's today date
	 */
	public static Date getLastYearTodaysDate() {
		Calendar calendar = GregorianCalendar.getInstance();
		// Calendar.add keeps the date valid: 29 February becomes 28 February when the previous
		// year has no leap day.
		calendar.add(Calendar.YEAR, -1);
		return calendar.getTime();
	}

	public static String getLastYearTodaysDateStr() {
		return formatDate(getLastYearTodaysDate());
	}

	/**
	 * Convert java.util.Date to string representation with "yyyy-MM-dd" format
	 * 
	 * @param date
	 *            - the time value to be formatted into a time string.
	 * @return the formatted time string.
	 */
	public static String formatDate(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(date);
	}

	/**
	 * Convert java.util.Date to string representation with "yyyy-MM-dd HH:mm"
	 * format
	 * 
	 * @param date
	 *            - the time value to be formatted into a time string.
	 * @return the formatted time string.
	 */
	public static String formatDateTime(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return dateFormat.format(date);
	}

	/**
	 * Get string presentation of the current time.
	 * 
	 * @return string presentation of the current time in HH:mm
	 */
	public static String getHM() {
		Date now = getTodaysDate();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		return dateFormat.format(now);
	}

	/**
	 * A string that fails to parse is only printed and leaves the calendar null; the assertion
	 * below is the only check before use.
	 */
	public static int findDayDiff(String dateTimeStr) {
		Calendar olderDateCal = null;
		try {
			olderDateCal = ISO8601.toCalendar(dateTimeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Assert.isTrue(olderDateCal != null);
		return findDayDiff(olderDateCal);
	}

	/**
	 * Difference between the given calendar and the current time.
	 */
	public static int findDayDiff(Calendar calendar) {
		Calendar todayCal = GregorianCalendar.getInstance();
		return findDayDiff(calendar, todayCal);
	}

	/**
	 * Absolute difference in whole 24-hour periods, truncated, so argument order doesn't matter.
	 * 47 hours gives 1, and 23 hours gives 0.
	 */
	public static int findDayDiff(Calendar calOne, Calendar calTwo) {
		long millisOne = calOne.getTimeInMillis();
		long millisTwo = calTwo.getTimeInMillis();
		return (int) (Math.abs(millisTwo - millisOne) / (24 * 60 * 60 * 1000));
	}

	/**
	 * Absolute difference in milliseconds. The int result only holds spans under 2^31 ms, about
	 * 24.8 days.
	 */
	public static int findDiff(Calendar calOne, Calendar calTwo) {
		long millisOne = calOne.getTimeInMillis();
		long millisTwo = calTwo.getTimeInMillis();
		return (int) (Math.abs(millisTwo - millisOne));
	}

	public static int findDiff(Calendar calendar) {
		Calendar todayCal = GregorianCalendar.getInstance();
		return findDiff(calendar, todayCal);
	}
}
