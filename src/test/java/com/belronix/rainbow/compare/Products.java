/*
 * Test helpers that fill an atom's fields the way the editor would, deriving the unit price and
 * its text from price and quantity, and check that an atom holds the empty values.
 */
package com.belronix.rainbow.compare;

import static org.junit.Assert.assertEquals;

import com.belronix.rainbow.compare.ProductFragment.CATEGORY;

/** Test data: a product as the editor leaves it in its atom. */
class Products {

	static void fill(Atom atom, String name, double price, double qty, String unit, CATEGORY category) {
		atom.setName(name);
		atom.setPrice(price);
		atom.setQty(qty);
		// For example, price 3.0 and qty 1.5 give 2.0. A qty of 0 gives Infinity, or NaN when the
		// price is also 0, rather than an error.
		atom.setUnitPrice(price / qty);
		atom.setUnitPriceStr("$ " + PrecisionManager.customUnitPriceRounder(price / qty) + " / " + unit);
		atom.setUnit(unit);
		atom.setCategory(category);
	}

	static void assertEmpty(Atom atom) {
		assertEquals("", atom.getName());
		assertEquals(0, atom.getPrice(), 0);
		assertEquals(0, atom.getQty(), 0);
		assertEquals(0, atom.getUnitPrice(), 0);
		assertEquals("", atom.getUnit());
	}
}
