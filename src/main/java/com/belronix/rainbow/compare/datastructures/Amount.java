package com.belronix.rainbow.compare.datastructures;

/**
 * The Amount class is meant to represent a value that a user may want to convert. It is comprised
 * of a unit and an amount of that unit.
 *
 */
public class Amount {

	/**
	 * The mQuantity of mUnit
	 */
	private double mQuantity;

	/**
	 * The mUnit currently being converted
	 */
	private String mUnit;

	/**
	 * Stores both values as given, with no check on sign or on a null unit.
	 */
	public Amount(double qty, String unit) {
		mQuantity = qty;
		mUnit = unit;
	}
}
