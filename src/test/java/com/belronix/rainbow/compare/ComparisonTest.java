/*
 * Checks AtomManager's sorting, equal and cheapest flags, percent text, unit conversion, category
 * handling and saved-info round trip on the four atoms with ids 0 to 3. Each test fills atoms with
 * Products.fill, sets the master category, then calls refresh or the sort before reading flags and
 * text.
 */
package com.belronix.rainbow.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belronix.rainbow.compare.ProductFragment.CATEGORY;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/** The rules the bubbles' comparison rests on, in AtomManager and Atom. */
@RunWith(RobolectricTestRunner.class)
public class ComparisonTest {
	AtomManager manager;
	Atom a, b, c, d;

	@Before
	public void setUp() throws Exception {
		// Clearing the singleton first makes getInstance build a new manager, so atoms filled in
		// one test never carry into the next.
		Device.freshAtoms();
		manager = AtomManager.getInstance(RuntimeEnvironment.getApplication());
		a = manager.getAtomById(0);
		b = manager.getAtomById(1);
		c = manager.getAtomById(2);
		d = manager.getAtomById(3);
	}

	@Test
	public void sortingPutsOtherCategoryThenEmptyFirstThenDearestToCheapest() {
		Products.fill(a, "", 2, 1, "kg", CATEGORY.WEIGHT);
		Products.fill(b, "", 1, 1, "kg", CATEGORY.WEIGHT);
		Products.fill(c, "", 0.5, 1, "L", CATEGORY.VOLUME);
		manager.setMasterCategory(CATEGORY.WEIGHT);
		// Unit prices are 2 per kg for a and 1 per kg for b, while c is volume and d is empty. The
		// expected order c, d, a, b puts the other category first, the empty atom next, then
		// dearest to cheapest.
		manager.sortAtomsInAscendingOrder();
		assertEquals(Arrays.asList(c, d, a, b), new ArrayList<Atom>(manager));
	}

	@Test
	public void equalPricesAreFlaggedEqualAndTiedCheapestShareTheFlag() {
		Products.fill(a, "", 3, 2, "kg", CATEGORY.WEIGHT);
		Products.fill(b, "", 6, 4, "kg", CATEGORY.WEIGHT);
		manager.setMasterCategory(CATEGORY.WEIGHT);
		// a is 3 for 2 kg and b is 6 for 4 kg, both 1.5 per kg: two equal prices set the equal
		// flag and no cheapest flag.
		manager.refresh();
		assertTrue(a.getEqualFlag() && b.getEqualFlag());
		assertFalse(a.getCheapestFlag() || b.getCheapestFlag());

		Products.fill(c, "", 4, 2, "kg", CATEGORY.WEIGHT);
		// c at 4 for 2 kg is 2 per kg, so 1.5 becomes the lowest price, shared by a and b: both
		// get the cheapest flag, the equal flag clears, and the cheapest is not unique. The
		// percent is (2 - 1.5) / 2 = 25.
		manager.refresh();
		assertTrue(a.getCheapestFlag() && b.getCheapestFlag());
		assertFalse(c.getCheapestFlag() || a.getEqualFlag());
		assertFalse(manager.getUniqueCheapestAtomFlag());
		assertEquals("25", b.getPercentDiffStr());
		assertEquals(3, manager.getNumberOfAtomsValidForComparison());
	}

	@Test
	public void percentTextDropsZerosAndRoundsLongDecimals() {
		// The cases below expect whole numbers without decimals, 12.75 and 20.08 rounded to one
		// decimal, small values such as 0.25 and 0.05 kept as they are, and empty text for zero.
		a.setPercentDiff(25);
		assertEquals("25", a.getPercentDiffStr());
		a.setPercentDiff(12.75);
		assertEquals("12.8", a.getPercentDiffStr());
		a.setPercentDiff(0.25);
		assertEquals("0.25", a.getPercentDiffStr());
		a.setPercentDiff(0.5);
		assertEquals("0.5", a.getPercentDiffStr());
		a.setPercentDiff(0.05);
		assertEquals("0.05", a.getPercentDiffStr());
		a.setPercentDiff(20.08);
		assertEquals("20.1", a.getPercentDiffStr());
		a.setPercentDiff(0);
		assertEquals("", a.getPercentDiffStr());
		// Locale.setDefault is process-wide, so the finally block restores US for later tests;
		// under the German locale a whole number has no decimal comma to show.
		Locale.setDefault(Locale.GERMANY);
		try {
			a.setPercentDiff(25);
			assertEquals("25", a.getPercentDiffStr());
		} finally {
			Locale.setDefault(Locale.US);
		}
	}

	@Test
	public void unitsOfOneCategoryAreConvertedToOneUnit() {
		Products.fill(a, "", 3, 2, "kg", CATEGORY.WEIGHT);
		Products.fill(b, "", 4, 2000, "g", CATEGORY.WEIGHT);
		manager.setMasterCategory(CATEGORY.WEIGHT);
		manager.refresh();
		// kg gives 1.5 and 2, which need fewer decimal digits than g's 0.0015 and 0.002.
		assertEquals("kg", b.getUnit());
		// b's 4 for 2000 g is 0.002 per g, shown as 2 per kg; against a's 1.5 per kg that makes a
		// cheapest by (2 - 1.5) / 2 = 25 percent.
		assertEquals(2, b.getUnitPrice(), 1e-9);
		assertTrue(a.getCheapestFlag());
		assertEquals("25", a.getPercentDiffStr());

		// resetAll clears the weight products so the length case starts from empty atoms.
		manager.resetAll();
		Products.fill(a, "", 3, 1, "ft", CATEGORY.LENGTH);
		Products.fill(b, "", 5, 100, "cm", CATEGORY.LENGTH);
		manager.setMasterCategory(CATEGORY.LENGTH);
		manager.refresh();
		assertEquals("ft", b.getUnit());
		// b's 5 for 100 cm is 0.05 per cm; one cm is 0.0328084 ft, so per ft that is about 1.524,
		// below a's 3, which makes b cheapest.
		assertEquals(0.05 / 0.0328084, b.getUnitPrice(), 1e-9);
		assertTrue(b.getCheapestFlag());
	}

	@Test
	public void anotherCategoryIsGreyedAndLeftOutOfTheComparison() {
		Products.fill(a, "", 3, 2, "kg", CATEGORY.WEIGHT);
		Products.fill(b, "", 4, 2, "kg", CATEGORY.WEIGHT);
		Products.fill(c, "", 1, 10, "L", CATEGORY.VOLUME);
		manager.setMasterCategory(CATEGORY.WEIGHT);
		manager.refresh();
		// c is volume under a weight master, so it is greyed; empty d still counts as comparable
		// but is not among the two valid atoms a and b.
		assertFalse(c.isComparable());
		assertTrue(d.isComparable());
		assertFalse(c.getCheapestFlag());
		assertTrue(a.getCheapestFlag());
		assertEquals(2, manager.getNumberOfAtomsValidForComparison());
	}

	@Test
	public void masterCategoryFollowsTheProductsAndResetsWhenNoUnitIsSet() {
		for (Atom atom : manager) {
			atom.setCategory(CATEGORY.VOLUME);
		}
		assertTrue(manager.hasSameCategory());
		manager.setMasterCategoryIfAllAtomsCategoryEqual();
		assertEquals(CATEGORY.VOLUME, manager.getMasterCategory());
		// An unknown category name leaves the master category as it was.
		manager.setMasterCategory("NO_SUCH_CATEGORY");
		assertEquals(CATEGORY.VOLUME, manager.getMasterCategory());

		a.setUnit("L");
		// The reset happens only once no atom has a unit: while a holds L the category stays, and
		// after clearing it falls back to DEFAULT.
		manager.resetCategoryIfNoUnitIsSet();
		assertEquals(CATEGORY.VOLUME, manager.getMasterCategory());
		a.setUnit("");
		manager.resetCategoryIfNoUnitIsSet();
		assertEquals(CATEGORY.DEFAULT, manager.getMasterCategory());

		b.setCategory(CATEGORY.WEIGHT);
		assertFalse(manager.hasSameCategory());
	}

	@Test
	public void savedInfoRestoresAConvertedProduct() {
		Products.fill(a, "Sugar", 3, 2, "kg", CATEGORY.WEIGHT);
		Products.fill(b, "", 4, 2000, "g", CATEGORY.WEIGHT);
		manager.setMasterCategory(CATEGORY.WEIGHT);
		manager.refresh();
		// d is filled only from a's saved strings, so every field checked here must survive that
		// array, including a's converted unit price of 1.5 per kg.
		d.setInfoBasedOnStrArr(a.getSavedInfoInStrArr());
		assertEquals("Sugar", d.getName());
		assertEquals(3, d.getPrice(), 0);
		assertEquals(2, d.getQty(), 0);
		assertEquals(a.getUnitPrice(), d.getUnitPrice(), 0);
		assertEquals(a.getUnitPriceStr(), d.getUnitPriceStr());
		assertEquals(CATEGORY.WEIGHT, d.getCategory());
	}
}
