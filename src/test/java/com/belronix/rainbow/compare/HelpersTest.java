/*
 * Calls each helper directly and checks its answers: units, price rounding, dates, array and color
 * helpers, the toast, and the marketing and store checks. Only the toast and package checks lean
 * on Robolectric's application context, shadows and package manager. Locale changes are undone in
 * finally blocks because the default locale is shared by every test in the process.
 */
package com.belronix.rainbow.compare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;

import com.belronix.datetime.DateTimeKeeper;
import com.belronix.datetime.ISO8601;
import com.belronix.generic.ArrayUtils;
import com.belronix.generic.BetaToast;
import com.belronix.generic.ColorHelper;
import com.belronix.marketing.AppStoreManager;
import com.belronix.marketing.UpgradeManager;
import com.belronix.rainbow.compare.datastructures.Unit;
import com.belronix.rainbow.list.MarketingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;

/** The helpers: units, prices, dates, the generic helpers and the marketing checks. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void unitManipulatorConvertsAndAnswersFromTheCatalogue() {
		UnitManipulator units = UnitManipulator.getInstance();
		// 2 tsp (US) gives 9.86 mL, 4.93 each; units of different categories, such as kg to mL,
		// convert to 0.
		assertEquals(9.86, units.convert(2, "tsp (US)", "mL"), 0);
		assertEquals(0, units.convert(2, "kg", "mL"), 0);
		// Every unit in UnitBuilder's catalogue must be known to UnitManipulator, with the symbol
		// as the failure message.
		for (Unit unit : UnitBuilder.getInstance().getSupportUnits()) {
			assertTrue(unit.getSymbol(), units.isUnitSupported(unit.getSymbol()));
		}
		assertFalse(units.isUnitSupported("furlong"));
		assertEquals("Weight", units.getCategory("kg"));
		assertEquals("Kilogram", units.getName("kg"));
		// Unknown symbols give empty strings rather than null or an exception.
		assertEquals("", units.getCategory("furlong"));
		assertEquals("", units.getName("furlong"));
		// mL and cm3 name the same volume, so converting into either gives the same number.
		assertEquals(units.convert(1, "tbsp (Imperial)", "mL"), units.convert(1, "tbsp (Imperial)", "cm3"), 0);
	}

	@Test
	public void pricesAreRoundedAndDecimalTextCleaned() {
		// Prices keep two rounded decimals (12.345 to 12.35, 0.5 to 0.50), while a small value
		// such as 0.0345 keeps four.
		assertEquals("12.35", PrecisionManager.customUnitPriceRounder(12.345));
		assertEquals("0.50", PrecisionManager.customUnitPriceRounder(0.5));
		assertEquals("0.0345", PrecisionManager.customUnitPriceRounder(0.0345));
		// Commas are read as decimal marks: leading and trailing ones drop and repeated ones
		// collapse, so ",1,,5," becomes "1.5".
		assertEquals("1.5", StringProcessor.process(",1,,5,"));
		Locale.setDefault(Locale.GERMANY);
		try {
			// Under the German locale the rounded text uses a decimal comma.
			assertEquals("0,0345", PrecisionManager.customUnitPriceRounder(0.0345));
		} finally {
			Locale.setDefault(Locale.US);
		}
	}

	@Test
	public void iso8601RoundTripsAndRefusesOtherText() throws Exception {
		long before = System.currentTimeMillis();
		Calendar now = ISO8601.toCalendar(ISO8601.now());
		// Text made by now() parses back to within one second of the clock.
		assertTrue(Math.abs(now.getTimeInMillis() - before) < 1000);
		// A word, a date without a time, and valid text with a trailing character must all throw
		// ParseException; the last fails only through toCalendar's full-length check.
		for (String text : new String[] { "yesterday", "2013-05-21", ISO8601.now() + "x" }) {
			try {
				ISO8601.toCalendar(text);
				fail(text);
			} catch (ParseException expected) {
			}
		}
	}

	@Test
	public void dateTimeKeeperFormatsAndCountsDays() throws Exception {
		Calendar day = new GregorianCalendar(2013, Calendar.MAY, 21, 17, 4);
		// Dates print as year-month-day, and date-times add hours and minutes in 24-hour form.
		assertEquals("2013-05-21", DateTimeKeeper.formatDate(day.getTime()));
		assertEquals("2013-05-21 17:04", DateTimeKeeper.formatDateTime(day.getTime()));
		assertTrue(DateTimeKeeper.getHM().matches("\\d\\d:\\d\\d"));
		// From index 4 on, today and the same day last year match; only the four-digit year
		// differs.
		assertEquals(DateTimeKeeper.getTodaysDateStr().substring(4),
				DateTimeKeeper.getLastYearTodaysDateStr().substring(4));

		Calendar later = (Calendar) day.clone();
		later.add(Calendar.HOUR_OF_DAY, 47);
		// 47 hours is one whole day, the part day dropped; findDiff takes its arguments in the
		// other order and returns 47 * 3600 * 1000 = 169,200,000 ms.
		assertEquals(1, DateTimeKeeper.findDayDiff(later, day));
		assertEquals(47 * 3600 * 1000, DateTimeKeeper.findDiff(day, later));
		Calendar threeDaysAgo = GregorianCalendar.getInstance();
		threeDaysAgo.add(Calendar.DAY_OF_MONTH, -3);
		// The date part of the current ISO text is swapped for the date three days back, keeping
		// time and offset, so findDayDiff should count 3.
		String iso = ISO8601.now().replaceFirst("^\\d{4}-\\d\\d-\\d\\d", DateTimeKeeper.formatDate(threeDaysAgo.getTime()));
		assertEquals(3, DateTimeKeeper.findDayDiff(iso));
		try {
			// Unparseable text must end in AssertionError, not a ParseException.
			DateTimeKeeper.findDayDiff("garbage");
			fail();
		} catch (AssertionError expected) {
		}
	}

	@Test
	public void localTimeKeeperStoresThePromoTime() {
		LocalTimeKeeper keeper = new LocalTimeKeeper();
		// No promo time is stored before the first update, so the getter returns null.
		assertNull(keeper.getLastRainbowListPromoTime(context));
		keeper.updateLastRainbowListPromoTime(context);
		Calendar shown = keeper.getLastRainbowListPromoTime(context);
		assertTrue(Math.abs(shown.getTimeInMillis() - System.currentTimeMillis()) < 1000);
	}

	@Test
	public void arrayUtilsJoinsDeduplicatesAndConverts() {
		assertArrayEquals(new String[] { "a", "b", "c" }, ArrayUtils.join(new String[] { "a" }, new String[] { "b", "c" }));
		// getUnique keeps one of each value; its order is not checked, so the result is compared
		// as a set and by length.
		assertEquals(new HashSet<String>(Arrays.asList("a", "b")),
				new HashSet<String>(Arrays.asList(ArrayUtils.getUnique(new String[] { "a", "b", "a" }))));
		assertEquals(2, ArrayUtils.getUnique(new String[] { "a", "b", "a" }).length);
		// toArray unboxes a list of Integer into int[]; convert turns each int into its decimal
		// text, sign included.
		assertArrayEquals(new int[] { 1, 2 }, ArrayUtils.toArray(Arrays.asList(1, 2)));
		assertArrayEquals(new String[] { "1", "-2" }, ArrayUtils.convert(new int[] { 1, -2 }));
	}

	@Test
	public void colorHelperCyclesThroughEveryPreset() {
		ColorHelper colors = new ColorHelper();
		int count = ColorHelper.PRESET_COLOR.length;
		HashSet<Integer> seen = new HashSet<Integer>();
		// The first count calls return count different presets, and the next call starts the cycle
		// again with the first color.
		int first = colors.getColor();
		seen.add(first);
		for (int i = 1; i < count; i++) {
			seen.add(colors.getColor());
		}
		assertEquals(count, seen.size());
		assertEquals(first, colors.getColor());

		// Given a preset, getColor returns the next one, wrapping from the last to the first;
		// black given as 0xFF000000 also yields the first.
		assertEquals(ColorHelper.PRESET_COLOR[1], colors.getColor(ColorHelper.PRESET_COLOR[0]));
		assertEquals(ColorHelper.PRESET_COLOR[0], colors.getColor(ColorHelper.PRESET_COLOR[count - 1]));
		assertEquals(ColorHelper.PRESET_COLOR[0], colors.getColor(0xFF000000));
		assertEquals(ColorHelper.PRESET_COLOR[6], colors.getColorByPos(6));
		// Positions wrap too: position count gives the same color as position 0.
		assertEquals(ColorHelper.PRESET_COLOR[0], colors.getColorByPos(count));
	}

	@Test
	public void betaToastShows() {
		BetaToast.go(context);
		// BetaToast.go shows a toast whose text is read back through ShadowToast.
		assertEquals("This feature is not supported in the Beta version.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void marketingChecksFollowInstalledPackages() {
		// Both checks follow the installed packages: the list app alone does not count as an
		// upgrade, the unlocker package does.
		assertFalse(MarketingManager.isRainbowListInstalled(context));
		assertFalse(UpgradeManager.isUpgraded(context));
		Device.install("com.belronix.rainbow.list");
		assertTrue(MarketingManager.isRainbowListInstalled(context));
		assertFalse(UpgradeManager.isUpgraded(context));
		Device.install("com.belronix.rainbow.list.unlocker");
		assertTrue(UpgradeManager.isUpgraded(context));
	}

	@Test
	public void appStoreLinksFollowTheStoreCode() {
		// Each store code gives its own URI form for the same package name; the no-argument form
		// gives this app's own page on the default store.
		assertEquals(Uri.parse("market://details?id=p.q"), AppStoreManager.getAppStoreUri(Settings.MARKET_GOOGLE_PLAY, "p.q"));
		assertEquals(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=p.q"), AppStoreManager.getAppStoreUri(Settings.MARKET_AMAZON, "p.q"));
		assertEquals(Uri.parse("samsungapps://ProductDetail/p.q"), AppStoreManager.getAppStoreUri(Settings.MARKET_SAMSUNG, "p.q"));
		assertEquals(Uri.parse("market://details?id=com.belronix.rainbow.compare"), AppStoreManager.getAppStoreUri());
	}
}
